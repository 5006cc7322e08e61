/*
 * Letterboxes its children to the scene's aspect ratio. During measurement, each child gets fixed
 * layout params: the largest box with the scene's proportions that fits the measured space, plus a
 * left or top margin that centers it. The scene size comes from the GameActivity passed in, which
 * also supplies the context. RelativeLayout's own measuring then runs with those params.
 */
package app.game;

import android.view.View;
import android.widget.RelativeLayout;

public class AspectRatioLayout extends RelativeLayout {

    public GameActivity screen;

    public AspectRatioLayout(GameActivity screen) {
        super(screen.getContext());
        this.screen = screen;
    }

    /**
     * Sizes each child to the scene's aspect ratio and centers it with margins.
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // Tries full width first. With a 400×300 scene in a 1000×1000 space, height is
            // 300*1000/400 = 750, which is less than 1000, so the child gets 125-pixel bands above
            // and below. Integer division truncates the result, and a scene width of zero would
            // throw.
            int height = screen.getSceneHeight() * parentWidth / screen.getSceneWidth();
            int x;
            int y;
            if (height < parentHeight) {
                y = (parentHeight - height) / 2;
                x = 0;
            } else if (height > parentHeight) {
                // Full width would be too tall, so the height is fixed and the width is derived
                // instead. A 400×300 scene in a 1000×600 space gives 400*600/300 = 800 for the
                // width and side margins of (1000-800)/2 = 100.
                int width = screen.getSceneWidth() * parentHeight / screen.getSceneHeight();
                x = (parentWidth - width) / 2;
                y = 0;
                parentWidth = width;
                height = parentHeight;
            } else {
                height = parentHeight;
                x = 0;
                y = 0;
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(parentWidth, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            child.setLayoutParams(layoutParams);
            parentHeight = height;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
