// Stand-in for firebase.FirebaseRemoteConfig, Firebase remote config (Firebase is not served); the
// session code only passes it to its event logger.
package firebase;

public class FirebaseRemoteConfig {
}
