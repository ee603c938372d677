package androidx.credentials.playservices;

import android.content.Context;
import android.os.CancellationSignal;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import java.util.concurrent.Executor;

/**
 * STAND-IN for Play services' sign-in service behind androidx.credentials (the provider that CredentialManager
 * loads from the manifest entry of credentials-play-services-auth). Play services can't run here, so this class
 * takes the place of the library's one of the same name. Every get-credential request is answered, without any
 * account picker, with a GoogleIdTokenCredential for the email in the system property "signin.standin.email"
 * (default standin.user@example.com) whose idToken is "signin-standin:&lt;email&gt;", the token the replacement
 * backend's login-with-verified-email accepts. Creating credentials is not supported; clearing does nothing.
 */
public class CredentialProviderPlayServicesImpl implements CredentialProvider {
    /**
     * The context is dropped here, while the library's provider keeps it for its checks and
     * sign-in flow.
     */
    public CredentialProviderPlayServicesImpl(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        // This always returns true. The library's provider returns true only when Google Play
        // services on the device is available.
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // The request's options and the cancellation signal are ignored, so every request gets
        // this credential. The library's provider reads the options and honours cancellation.
        String email = System.getProperty("signin.standin.email", "standin.user@example.com");
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                .setId(email).setIdToken("signin-standin:" + email).build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("not supported by the sign-in stand-in")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
