/*
 * Exposes Tools.getUtc as an instance method for reading UTC time.
 */
package util.check;

import com.welrotec.idp.mobile.core.util.Tools;

public class UtcClock 
{
	public long readUtc()
	{
		return Tools.getUtc();
	}
}
