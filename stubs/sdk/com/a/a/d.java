// Plain stand-in for the sign-in service SDK: the listener of an authorize call.
package com.a.a;

import android.os.Bundle;

public interface d {
	/** Cancelled. */
	void a();

	/** Completed, with the reply values. */
	void a(Bundle values);

	/** Dialog error. */
	void a(a_2 error);

	/** Service error. */
	void a(e error);
}
