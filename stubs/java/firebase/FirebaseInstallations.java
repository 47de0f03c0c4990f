// Stand-in for firebase.FirebaseInstallations, Firebase installations (Firebase is not served): getId()
// gives the installation id, made once per instance.
package firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {

    private String installationId;

    public synchronized Task<String> getId() {
        if (installationId == null) {
            // This id lives only as long as this instance, while Firebase keeps its installation
            // id across app launches.
            installationId = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(installationId);
    }
}
