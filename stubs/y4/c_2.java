// Stand-in for Flutter's Android embedding (the Flutter activity), written from this app's callers; not Flutter's code.
package y4;

import android.app.Activity;
import android.os.Bundle;

import j5.MethodChannels;

/** The activity that hosts the Flutter engine; Dart's calls reach the app through its channels. */
public class c_2 extends Activity {
    public final MethodChannels channels = new MethodChannels();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter's FlutterActivity, this stub starts no engine and registers no plugins;
        // the hook receives only the channel table.
        configureFlutterEngine(channels);
    }

    /** Hook where the app registers its method call handlers on the engine's channels. */
    public void configureFlutterEngine(MethodChannels channels) {
    }
}
