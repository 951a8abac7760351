/*
 * Wires the licence loader, the encrypted settings it stores the key in, the SDK initializer and
 * the SDK provider by hand. They are driven in this order: fetch the licence, store nothing,
 * initialize the SDK, then check availability. Every request goes to the server that
 * StandInServerRule starts, and that server answers the licence fetch with an error. Loading runs
 * on Schedulers.trampoline, so load finishes on the test thread before the settings are read.
 */
package com.belnonex.hidrive.gallero.license_loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.SessionIndependentPreferenceSettingManager;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapperBuilder;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.logger.LoggerImpl;
import com.belnonex.hidrive.core.oauth.security.algorithm.AesGcmEncryptionAlgorithm;
import com.belnonex.hidrive.core.oauth.security.algorithm.AlgorithmParameterSpecFactoryImpl;
import com.belnonex.hidrive.core.oauth.security.key.AesGcmKeyRepository;
import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor;
import com.belnonex.hidrive.gallero.GalleroSDKProviderImpl;
import com.belnonex.hidrive.gallero.feature_availability.GalleroLicenseAvailability;
import com.belnonex.hidrive.gallero.license_loader.initializer.GalleroInitializerImpl;
import com.belnonex.hidrive.gallero.license_loader.license_gateway.GalleroLicenseGatewayFactoryImpl;
import com.dorrero.develop.scanbotlibrary.GalleroInitializer;
import com.dorrero.develop.scanbotlibrary.logger.StubLoggerProvider;

import io.gallero.sdk.process.PDFPageSize;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleroLicenseLoaderTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void refusedLicenceLeavesTheScannerUnlicensedAndItRendersNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Guards the setup: the licence URL resource must point at the local server on
        // StandInServerRule.PORT, or the fetch would not reach the rule's server.
        assertTrue(app.getString(R.string.gallero_license_url).startsWith("http://127.0.0.1:" + StandInServerRule.PORT + "/licence/"));

        // As the app starts: the licence file is fetched from the licence host, which refuses it.
        ApiClientWrapper client = new ApiClientWrapperBuilder(app.getString(R.string.api_url)).build();
        // The settings would store a licence key encrypted through SecureEncryptor with an AES-GCM
        // key; the test only checks that nothing was stored.
        SessionIndependentPreferenceSettingManager settings = new SessionIndependentPreferenceSettingManager(app,
                new SecureEncryptor(new AesGcmEncryptionAlgorithm(new AesGcmKeyRepository(app).getKey(), new AlgorithmParameterSpecFactoryImpl())));
        GalleroLicenseLoaderImpl loader = new GalleroLicenseLoaderImpl(
                new GalleroLicenseGatewayFactoryImpl(app, client), settings, new LoggerImpl(Logger.Mode.NONE), "");
        // A separate gateway from a fresh factory fetches the licence once, confirming that the
        // server answers with an error and no result before the loader makes its own request.
        DomainGatewayResult<String> answer = new GalleroLicenseGatewayFactoryImpl(app, client).create().execute().blockingFirst();
        assertNull(answer.getResult());
        assertNotNull(answer.getError());
        // trampoline runs the load's work on the calling thread, so its outcome is in place when
        // the next line runs.
        loader.load(Schedulers.trampoline());

        // After a refused fetch nothing is stored, and the loader reports an empty key rather than
        // null.
        assertFalse(settings.hasGalleroLicenseKey());
        assertEquals("", loader.getGalleroLicenseKey());

        // As the main screen starts, and as its FAB "scan" checks before opening the scanner.
        new GalleroInitializerImpl(app, new StubLoggerProvider(), loader, "").initialize();
        GalleroSDKProviderImpl sdkProvider = new GalleroSDKProviderImpl(app);

        // The SDK counts as initialized even without a licence; only the licence check fails, and
        // GalleroLicenseAvailability follows that check.
        assertTrue(GalleroInitializer.isInitialized());
        assertFalse(GalleroInitializer.isLicenseValid(sdkProvider));
        assertFalse(new GalleroLicenseAvailability(sdkProvider).available());
        // The SDK itself refuses to work without the licence.
        assertNull(sdkProvider.get().pdfRenderer()
                .renderDocumentFromImages(Collections.<Uri>emptyList(), PDFPageSize.FROM_IMAGE));
    }
}
