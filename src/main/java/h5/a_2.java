/*
 * An immutable pair of an int and a boolean, built by the nested a_3. The builder collects ids
 * with a() and sets the int with c(), which defaults to 0. Its b() sets the flag when z0_2.b()
 * returns true, when the ids contain z0_2.a of the application context, or when field d is true.
 */
package h5;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;
import java.util.List;

import t3.z0_2;

public class a_2 {
	
	private final int b;
	private final boolean a;
	
	private a_2(boolean value, a_3 builder){
		this.a = value;
		this.b = builder.c;
	}

	public int a(){
		return b;
	}
	
	public boolean b(){
		return this.a;
	}
	
	public static class a_3 {
		private final List<String> a = new ArrayList<>();
		private final Context b;
		private int c = 0;
		private boolean d;

		public a_3(@RecentlyNonNull Context context) {
			this.b = context.getApplicationContext();
		}
		
		@RecentlyNonNull
		public a_3 a(@RecentlyNonNull String id){
			this.a.add(id);
			return this;
		}
		
		@RecentlyNonNull
		public a_2 b(){
			boolean value = z0_2.b() ||
					this.a.contains(z0_2.a(this.b)) ||
					this.d;
			return new a_2(value, this);
		}
		
		@RecentlyNonNull
		public a_3 c(int c){
			this.c = c;
			return this;
		}

	}
}
