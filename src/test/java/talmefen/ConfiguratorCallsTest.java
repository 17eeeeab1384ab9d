package talmefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.ssl.SSLContexts;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ricoh.rxop.rxconf.CardReaderSetting;
import ricoh.rxop.rxconf.Configurator;
import ricoh.rxop.rxconf.FunctionHomeKeySetting;
import ricoh.rxop.rxconf.NFCCardReaderSetting;
import standin.StandInDevice;

/** Configurator's public calls, as a caller of RXOP uses them, against a stand-in device on 127.0.0.1. */
class ConfiguratorCallsTest {

   /**
    * A new device for each test, so no setting carries over between tests.
    */
   StandInDevice device;

   @BeforeEach
   void startDevice() throws Exception {
      device = new StandInDevice("127.0.0.1", "apw", "").start();
   }

   @AfterEach
   void stopDevice() {
      device.stop();
   }

   @Test
   void callsReadBackWhatTheySet() throws Exception {
      Configurator c = Configurator.create("127.0.0.1", "admin", "apw");
      List<Object> messages = new ArrayList<Object>();
      // Collects the observer messages, for the CAC check below.
      c.addObserver((o, m) -> messages.add(m));

      CardReaderSetting reader = new CardReaderSetting();
      reader.setREADER_USED(CardReaderSetting.NFC);
      NFCCardReaderSetting nfc = new NFCCardReaderSetting();
      nfc.setCardType("FeliCa");
      reader.setNfcSetting(nfc);
      c.SetCardReaderSetting(reader);
      assertEquals("FeliCa", c.getCardReaderSetting().getNfcSetting().getCardType());
      // A card reader setting that names no reader in use is refused.
      assertEquals("The card reader setting names no reader in use.",
            assertThrows(IOException.class, () -> c.SetCardReaderSetting(new CardReaderSetting())).getMessage());

      // protected changes carry the AES header: the administrator password while authentication is on
      c.setFunctionPriority("jp.co.ricoh.scan", true);
      assertTrue(c.getFunctionPriority("jp.co.ricoh.scan").getPriority());
      c.setHomeScreenIconSetting("jp.co.ricoh.scan", false, "admin", "apw");
      assertEquals(Boolean.FALSE, c.getHomeScreenIconSettings("jp.co.ricoh.scan").getDisplayed());
      // A wrong administrator password is refused by the device.
      assertTrue(assertThrows(IOException.class, () -> c.setHomeScreenIconSetting("jp.co.ricoh.scan", true, "admin", "nope"))
            .getMessage().contains("The request is not authorized."));
      // The getter's argument does not change the result: null here, "any" below.
      FunctionHomeKeySetting home = c.getFunctionHomeKey(null);
      home.setHomekeyFuncId("scan");
      c.setFunctionHomeKey(home);
      assertEquals("scan", c.getFunctionHomeKey("any").getHomekeyFuncId());
      assertEquals("No home key function.", assertThrows(IOException.class, () -> c.setFunctionHomeKey(new FunctionHomeKeySetting())).getMessage());

      c.setCustomAuth("jp.co.auth");
      c.setCustomizableLauncher("jp.co.launcher");
      assertEquals("jp.co.auth", c.getCustomAuth().getPackageName());
      assertEquals("jp.co.launcher", c.getCustomizableLauncher().getPackageName());

      c.enableCacAuthentication();
      c.disableCacAdministratorAuthentication();
      assertTrue(messages.contains("CAC authentication of administrators disabled."), messages.toString());

      Properties extra = new Properties();
      extra.setProperty("timeout", "30");
      c.mergeConfiguration("ap", extra);
      assertEquals("30", c.getConfiguration("ap").get("timeout"));
      assertEquals("enable", c.getConfiguration("ap").get("panel-service"));
      // add() throws Error on a configurator made from an address, while the local one below
      // accepts a listener.
      assertThrows(Error.class, () -> c.add((conf, m) -> { }));
   }

   @Test
   void localModeRegistersThroughComManager() throws Exception {
      Object handle = new Object();
      // Made from a handle and an app id instead of an address, which puts it in local mode.
      Configurator local = Configurator.create(handle, "app-1");
      assertTrue(local.isLocal());
      List<Object> heard = new ArrayList<Object>();
      local.add((conf, message) -> heard.add(message));
      Properties props = new Properties();
      props.setProperty("proxy", "on");
      local.setConfiguration("network", props);
      // One message for the one change.
      assertEquals("[configuration network changed]", heard.toString());
      assertEquals("on", local.getConfiguration("network").get("proxy"));
      local.close();
      // the registration is gone: the device no longer answers the local client
      assertThrows(IOException.class, () -> local.getConfiguration("network"));
      assertEquals("2.6.0", Configurator.getVersion());
   }

   @Test
   void httpsHoldsOnlyForTheNameTheCertificateCarries() throws Exception {
      File store = new File("device-trust.p12");
      device.writeTrustStore(store);
      // The trust store holds the device's certificate, under password changeit.
      Configurator.setSSLContext(SSLContexts.custom().loadTrustMaterial(store, "changeit".toCharArray()).build());
      Configurator.setUseSSL(true);
      Configurator named = Configurator.create("127.0.0.1", "admin", "apw");
      Configurator other = Configurator.create("localhost", "admin", "apw");
      try {
         named.setFunctionPriority("jp.co.ricoh.print", true, "admin", "apw");
         assertEquals("admin", named.getAdminAccountSettings().current().get("adminName"));
         assertEquals("disable", named.getAPSettings().get("pcscd"));
         // the device's certificate is for 127.0.0.1: under another name HTTPS is refused
         assertTrue(assertThrows(IOException.class, () -> other.setFunctionPriority("jp.co.ricoh.print", false, "admin", "apw"))
               .getMessage().contains("doesn't match"));
         assertTrue(assertThrows(IOException.class, () -> other.getAdminAccountSettings().current()).getMessage().contains("doesn't match"));
         assertThrows(IOException.class, () -> other.getAPSettings());
         assertTrue(named.getFunctionPriority("jp.co.ricoh.print").getPriority());
      } finally {
         other.close();
         // SSL use and context are static. They are reset so later tests talk plain HTTP.
         Configurator.setUseSSL(false);
         Configurator.setSSLContext(null);
      }
   }
}
