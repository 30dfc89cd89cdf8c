// Stand-in for the React Native JavaScript side: the app's one short example. It takes the native
// modules from the running host and calls them as the JS screens would, then lets the reader that
// loadPublication starts open its page. Values come from the command line (-DeditionGuid=... etc.).
package jsside;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.lanrenix.ImpresaNetscopeModule;
import com.sollario.contentserver.ContentServer;
import com.vallarel.ImpresaSollarioModule;
import com.vallarel.R;
import com.vallarel.SollaRio;
import com.vallarel.TestSupport;
import com.velvitra.ImpresaElementsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class JsSideExample {

    /**
     * Here resolve and reject only print the outcome, unlike React Native, where they settle the
     * JavaScript promise the calling screen awaits.
     */
    private static Promise printing(final String call) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println(call + " resolved: " + value);
            }

            @Override
            public void reject(String code, String message) {
                System.out.println(call + " rejected: " + code + " " + message);
            }
        };
    }

    @Test
    public void run() throws Exception {
        // The stand-ins' hits and events reach the output through the log.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line.contains("GemiusStub") || line.contains("ReactNativeJS")) {
                    super.println(line);
                }
            }
        };

        ContentServer server = TestSupport.startServer();
        try {
            ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication())
                    .getReactNativeHost().getReactInstanceManager();
            ImpresaSollarioModule sollario = (ImpresaSollarioModule) host.getNativeModule("ImpresaSollario");
            ImpresaNetscopeModule netscope = (ImpresaNetscopeModule) host.getNativeModule("ImpresaNetscope");
            ImpresaElementsModule elements = (ImpresaElementsModule) host.getNativeModule("ImpresaElements");

            // The module methods run at once on the test thread, unlike React Native, where a JS
            // call to a native method is queued and run later off the JS thread.
            sollario.multiply(6, 7, printing("ImpresaSollario.multiply(6, 7)"));
            elements.getDeviceName(printing("ImpresaElements.getDeviceName()"));
            netscope.setupAnalytics("hits.example", "script-home");
            netscope.sendPageHit("home");
            netscope.sendActionHit("open-reader");
            netscope.getUserAgent(printing("ImpresaNetscope.getUserAgent()"));

            sollario.loadPublication(System.getProperty("editionGuid", ""), Integer.getInteger("pageNumber", 0),
                    System.getProperty("pubGuid", ""), System.getProperty("apiKey", "demo-key"),
                    Boolean.parseBoolean(System.getProperty("isLoggedIn", "true")),
                    Boolean.parseBoolean(System.getProperty("isSubscribed", "true")));

            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            SollaRio reader = Robolectric.buildActivity(SollaRio.class, started).setup().get();
            TestSupport.waitFor("the reader's first page", () -> !TestSupport.rnEvents("pageChange").isEmpty());
            System.out.println("SollaRio shows " + ((TextView) reader.findViewById(R.id.editionNumberTextView)).getText()
                    + ", page " + ((TextView) reader.findViewById(R.id.tv_pnum_label)).getText());
        } finally {
            server.stop();
        }
    }
}
