/*
 * Static entry points that forward to o1_2.a(context): a returns its b(), and b passes both
 * callbacks to c().a. The nested interfaces shadow the top-level names, hence the qualified
 * h5.b_2.
 */
package h5;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import t3.o1_2;

public final class f_2 {
	@RecentlyNonNull
	public static c_2 a(@RecentlyNonNull Context context) {
		return o1_2.a(context).b();
	}

	public static void b(@RecentlyNonNull Context context, @RecentlyNonNull b_2 onSuccess,
										@RecentlyNonNull a_2 onFailure){
		o1_2.a(context).c().a(onSuccess, onFailure);
	}

	public interface a_2 {
		void b(@RecentlyNonNull e_2 value);
	}

	public interface b_2 {
		void a(@RecentlyNonNull h5.b_2 value);
	}

}
