/*
 * Checks that EncryptionHelper round-trips a value only with the key that encrypted it. Also
 * checks that CredentialHelper keeps the token under "token" in the "userDataPreference" file in
 * encrypted form and reads it back in the clear. An empty token and a null token both remove the
 * key, after which getToken returns null.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.EncryptionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The token storage that login, SMS confirmation, password reset and logout rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CredentialHelperTest {

    @Test
    public void encryptionRoundTripsOnlyWithItsKey() {
        String stored = EncryptionHelper.encrypt("key-one", "token-123");
        assertNotEquals("token-123", stored);
        assertEquals("token-123", EncryptionHelper.decrypt("key-one", stored));
        // A wrong key and text that encrypt never produced both give null; the assertions prove no
        // exception is thrown.
        assertNull(EncryptionHelper.decrypt("key-two", stored));
        assertNull(EncryptionHelper.decrypt("key-one", "not a stored value"));
    }

    @Test
    public void tokenIsStoredEncryptedAndNullOrEmptyRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences("userDataPreference", Context.MODE_PRIVATE);

        CredentialHelper.setToken(context, "token-123");
        // The raw preference never equals the token as given; only getToken returns it in the
        // clear.
        assertNotEquals("token-123", preferences.getString("token", null));
        assertEquals("token-123", CredentialHelper.getToken(context));

        CredentialHelper.setToken(context, "");
        assertFalse(preferences.contains("token"));
        // The token is set again between the two removals, so the null case is checked against a
        // key that is present, not one already gone.
        CredentialHelper.setToken(context, "token-123");
        CredentialHelper.setToken(context, null);
        assertFalse(preferences.contains("token"));
        assertNull(CredentialHelper.getToken(context));
    }
}
