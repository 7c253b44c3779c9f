/*
 * Reads a saved sign-in account from private shared preferences through one process-wide instance.
 * getInstance creates that instance lazily under a static lock; getSavedAccount reads the default
 * account id, builds a per-account key from it and hands that entry to GoogleSignInAccount.n.
 * Every preference read goes through readString, which holds the instance lock.
 */
package signin;

import common.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class AccountCache
{
	private static final Lock instanceLock = new ReentrantLock();
	private static AccountCache instance;
	private final Lock lock = new ReentrantLock();
	private final SharedPreferences prefs;

	AccountCache(Context context)
	{
	    prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
	}

	public static AccountCache getInstance(Context context)
	{
	    Preconditions.checkNotNull(context);
	    instanceLock.lock();
        try
        {
            // Keeps the application context, so the instance outlives any activity passed in;
            // contexts from later calls are ignored.
            if(instance == null)
                instance = new AccountCache(context.getApplicationContext());
            return instance;
        }
        finally
        {
            instanceLock.unlock();
        }
	}

	private static final String makeKey(String s, String s1)
	{
	    // For example googleSignInAccount and abc give googleSignInAccount:abc.
	    return (new StringBuilder()).append(s).append(":").append(s1).toString();
	}

	public GoogleSignInAccount getSavedAccount()
	{
	    String s = readString("defaultGoogleSignInAccount");
	    GoogleSignInAccount googlesigninaccount = null;
	    // No default id, or an empty one, returns null.
	    if(!TextUtils.isEmpty(s))
	    {
	        s = readString(makeKey("googleSignInAccount", s));
	        if(s != null)
	            try
	            {
	                googlesigninaccount = GoogleSignInAccount.n(s);
	            }
	            catch(JSONException jsonexception)
	            {
	                // A JSONException from n yields null rather than propagating.
	                return null;
	            }
	    }
	    return googlesigninaccount;
	}

	protected final String readString(String s)
	{
	    lock.lock();
	    try
	    {
	        return prefs.getString(s, null);
	    }
	    finally
	    {
	        lock.unlock();
	    }
	}
}
