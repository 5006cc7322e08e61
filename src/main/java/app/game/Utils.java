/*
 * Static helpers: a CRC32 of a string's UTF-8 bytes, reading a stream fully, clamping, showing
 * dialogs that ignore outside touches, and a shared Random and bitmap decode options created once
 * when the class loads.
 */
package app.game;

import android.app.Dialog;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.zip.CRC32;

public class Utils{

    public  static Random	random;

	public static BitmapFactory.Options decodeOptions;

	public static long	crc32(String id){

		CRC32 crc =	new	CRC32();

		try{

			crc.update(id.getBytes("UTF-8"));
			return	crc.getValue();
		}catch(UnsupportedEncodingException e){

			e.printStackTrace();
			// Real CRC values fit in 32 unsigned bits and are never negative, so -1 marks the
			// error path.
			return	-1;
		}
	}

	public	static byte[] readStreamFully(InputStream stream)
			throws IOException{

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int nRead;
		byte[] data = new byte[256];

		// Reads 256-byte chunks until read returns -1. The stream is closed here, so callers must
		// not reuse it.
		while ((nRead = stream.read(data)) >= 0)
		{

			buffer.write(data, 0, nRead);
		}

		stream.close();
		return buffer.toByteArray();
	}

	public static float clampFloat(float v,float min,float max){

		// Expects min <= max. For example, clampInt(12,0,10) gives 10 and clampInt(-3,0,10) gives
		// 0.
		return (v < min)?min:((v > max)?max:v);
	}

	public static int clampInt(int v,int min,int max){

		return (v < min)?min:((v > max)?max:v);
	}

	public static void showDialogNoCancel(final Dialog dialog){

		// Only outside touches are blocked. The dialog's cancelable setting is left unchanged.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public	static	BitmapFactory.Options getDecodeOptions(){
		
		return	decodeOptions;
	}
	
	static{
		random = new Random();
		decodeOptions =
				new BitmapFactory.Options();
		try{
			// inScaled false keeps decoded bitmaps at their pixel size instead of scaling them for
			// screen density.
			decodeOptions.inScaled=false;
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
}
