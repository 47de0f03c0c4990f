// Stand-in for x5.d_2, Firebase installations (Firebase is not served; an obfuscated name): d() gives the
// installation id, made once per instance.
package x5;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class d_2 {

    private String installationId;

    public synchronized Task<String> d() {
        if (installationId == null) {
            installationId = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(installationId);
    }
}
