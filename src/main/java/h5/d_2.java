/*
 * An immutable holder of a boolean, a string and an h5.a_2, built by the nested a_2 builder;
 * fields not set on the builder keep false or null.
 */
package h5;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class d_2 {
	private final boolean a;
	private final String b;
	/**
	 * Qualified because the nested builder a_2 shadows the top-level h5.a_2 inside this class.
	 */
	private final h5.a_2 c;

	public static final class a_2 {
		private boolean a;
		private String b;
		private h5.a_2 c;

		@RecentlyNonNull
		public d_2 a(){
			return new d_2(this);
		}

		@RecentlyNonNull
		public a_2 b(h5.a_2 c) {
			this.c = c;
			return this;
		}
	}

	private d_2(a_2 builder){
		this.a = builder.a;
		this.b = builder.b;
		this.c = builder.c;
	}
	
	@RecentlyNullable
	public h5.a_2 a(){
		return this.c;
	}
	
	public boolean b(){
		return this.a;
	}

	@RecentlyNullable
	public final String c() {
		return b;
	}
}
