/*
 * Immutable ReviewInfo carrying a confirmation intent and a no-op flag, with equals, hashCode and
 * toString all derived from those two fields.
 */
package review;

import android.app.PendingIntent;

final class PendingReviewInfo extends ReviewInfo
{
    public final boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }
	if(!(obj instanceof ReviewInfo))
	    return false;
	ReviewInfo obj2 = (ReviewInfo)obj;
	// Compares through the ReviewInfo accessors, so any ReviewInfo subtype reporting the same
	// intent and flag counts as equal.
	return (pendingIntent.equals(obj2.getPendingIntent()) && noOp == obj2.isNoOp());
    }

    public final int hashCode()
    {
        int i = pendingIntent.hashCode();
        boolean flag = noOp;
        // 0xf4243 is 1000003; the flag adds 1231 for true or 1237 for false, the same values
        // Boolean.hashCode uses.
        return 1000003 * (i ^ 0xf4243) ^ (true != flag ? 1237 : 1231);
    }

    public final String toString()
    {
        String s = pendingIntent.toString();
        boolean flag = noOp;
        StringBuilder stringbuilder = new StringBuilder(67 + String.valueOf(s).length() + 1);
        stringbuilder.append("ReviewInfo{pendingIntent=");
        stringbuilder.append(s);
        stringbuilder.append(", isNoOp=");
        stringbuilder.append(flag);
        stringbuilder.append("}");
        return stringbuilder.toString();
    }
    private final PendingIntent pendingIntent;
    private final boolean noOp;
    PendingReviewInfo(PendingIntent pendingintent, boolean noOpFlag)
    {
        // Rejecting null here lets equals, hashCode and toString dereference the intent without
        // checks.
        if(pendingintent == null)
        {
            throw new NullPointerException("Null pendingIntent");
        }
        else
        {
            pendingIntent = pendingintent;
            noOp = noOpFlag;
            return;
        }
    }

    @Override
    final PendingIntent getPendingIntent()
    {
        return pendingIntent;
    }

    @Override
    final boolean isNoOp()
    {
        return noOp;
    }
}
