/*
 * An immutable pair of an int and a non-null string; only the string has a getter.
 */
package h5;

import androidx.annotation.RecentlyNonNull;

public class e_2 {
	private final int a;
	private final String b;
	
	public e_2(int a, @RecentlyNonNull String b){
		this.a = a;
		this.b = b;
	}

	@RecentlyNonNull
	public String a() {
		return b;
	}
}
