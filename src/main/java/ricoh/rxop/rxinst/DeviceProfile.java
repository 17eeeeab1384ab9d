package ricoh.rxop.rxinst;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxcommon.PanelType;
import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class DeviceProfile extends DeviceConfigBase {
   private final String appTag;
   private final String deviceTag;
   private final String nameAttr;
   private final String rootTag;
   private String category;
   private String version = "";
   private String countryCode = "";
   private String region = "";
   private PanelType panelType;
   private ArrayList mediaList = null;
   private String title = "";
   private String iconPath = "";
   private String label = "";
   private String defaultMedia = "";
   private String model = "";
   private String description = "";
   private String vendor = "";
   private String author = "";
   private String license = "";
   private String name = "";
   private String id = "";
   private ArrayList apps = null;
   private XPath xpath;
   private static String marker;
   private static String key;
   private static final String[] strings;

   DeviceProfile(XmlHttpResponse response) throws XPathExpressionException, DeviceConfigException {
      super(response);
      this.appTag = strings[15];
      this.deviceTag = strings[67];
      this.nameAttr = strings[27];
      this.rootTag = strings[1];
      this.category = strings[56];
      this.panelType = PanelType.PANEL_UNKNOWN;
      this.xpath = null;
      String responseLabel = response.getLabel();
      if(responseLabel == null) {
         return;
      }

      if(TextUtil.hasText(responseLabel)) {
         Document document = this.getDocument();
         this.xpath = XPathFactory.newInstance().newXPath();
         if(document == null) {
            throw new DeviceConfigException(RicohJavaDevice.getMessage(strings[45]), this.getSource(), strings[54]);
         }

         // result type 4 yields a single node, 3 a node list
         Node mediaNode = (Node)this.xpath.evaluate(strings[62], document, 4);
         if(mediaNode == null) {
            this.category = strings[2];
         } else {
            this.parseMedia(mediaNode);
         }

         this.parseTitle((Node)this.xpath.evaluate(strings[63], document, 4));
         if(strings[56].equals(this.category)) {
            this.parseApps((Node)this.xpath.evaluate(strings[35], document, 4));
            return;
         }

         this.parseXletApps((Node)this.xpath.evaluate(strings[65], document, 4));
      }
   }

   private void parseMedia(Node node) throws XPathExpressionException {
      this.version = this.xpath.evaluate(strings[7], node);
      this.countryCode = this.xpath.evaluate(strings[50], node).toUpperCase();
      this.region = this.xpath.evaluate(strings[11], node);
      if(this.region == null) {
         this.region = "";
      }

      String panel = this.xpath.evaluate(strings[40], node);
      if(panel != null) {
         this.panelType = PanelType.getPanelType(panel);
      }

      NodeList mediaNodes = (NodeList)this.xpath.evaluate(strings[58], node, 3);

      for(int i = 0; i < mediaNodes.getLength(); ++i) {
         Node mediaNode = (Node)mediaNodes.item(i);
         RicohJavaDeviceMedia media = new RicohJavaDeviceMedia(
               this.xpath.evaluate(strings[52], mediaNode),
               this.xpath.evaluate(strings[19], mediaNode),
               this.xpath.evaluate(strings[17], mediaNode));
         if(this.mediaList == null) {
            this.mediaList = new ArrayList();
         }

         this.mediaList.add(media);
      }
   }

   private void parseTitle(Node node) throws XPathExpressionException {
      this.title = this.xpath.evaluate(strings[20], node);
   }

   private void parseApps(Node node) throws XPathExpressionException {
      this.name = this.xpath.evaluate(strings[33], node);
      this.defaultMedia = this.xpath.evaluate(strings[47], node);
      this.model = this.xpath.evaluate(strings[23], node);
      this.description = this.xpath.evaluate(strings[32], node);
      this.vendor = this.xpath.evaluate(strings[44], node);
      this.id = this.xpath.evaluate(strings[46], node);
      this.iconPath = this.xpath.evaluate(strings[53], node);
      if(this.iconPath == null) {
         this.iconPath = "";
      }

      this.label = this.xpath.evaluate(strings[42], node);
      if(this.label == null) {
         this.label = "";
      }

      NodeList appNodes = (NodeList)this.xpath.evaluate(strings[36], node, 3);

      for(int i = 0; i < appNodes.getLength(); ++i) {
         Node appNode = (Node)appNodes.item(i);
         RicohJavaDeviceProfileApp app = new RicohJavaDeviceProfileApp(
               this.xpath.evaluate(strings[66], appNode),
               this.xpath.evaluate(strings[3], appNode),
               this.xpath.evaluate(strings[57], appNode),
               this.xpath.evaluate(strings[37], appNode),
               this.xpath.evaluate(strings[25], appNode),
               this.xpath.evaluate(strings[13], appNode),
               RicohJavaDeviceAppType.fromString(this.xpath.evaluate(strings[29], appNode)),
               this.xpath.evaluate(strings[43], appNode));
         if(this.apps == null) {
            this.apps = new ArrayList();
         }

         this.apps.add(app);
      }
   }

   private void parseXletApps(Node node) throws XPathExpressionException {
      this.defaultMedia = this.xpath.evaluate(strings[68], node);
      this.model = this.xpath.evaluate(strings[24], node);
      this.description = this.xpath.evaluate(strings[12], node);
      this.vendor = this.xpath.evaluate(strings[64], node);
      this.author = this.xpath.evaluate(strings[21], node);
      this.license = this.xpath.evaluate(strings[59], node);
      NodeList appNodes = (NodeList)this.xpath.evaluate(strings[28], node, 3);

      for(int i = 0; i < appNodes.getLength(); ++i) {
         Node appNode = (Node)appNodes.item(i);
         RicohJavaDeviceProfileApp app = new RicohJavaDeviceProfileApp(
               this.xpath.evaluate(strings[52], appNode),
               this.xpath.evaluate(strings[4], appNode),
               this.xpath.evaluate(strings[20], appNode),
               this.xpath.evaluate(strings[26], appNode),
               this.xpath.evaluate(strings[5], appNode),
               this.xpath.evaluate(strings[8], appNode),
               RicohJavaDeviceAppType.XLET,
               this.xpath.evaluate(strings[30], appNode));
         if(this.apps == null) {
            this.apps = new ArrayList();
         }

         this.apps.add(app);
      }
   }

   boolean hasApp(String appId) {
      if(this.apps != null) {
         for(int i = 0; i < this.apps.size(); ++i) {
            RicohJavaDeviceProfileApp app = (RicohJavaDeviceProfileApp)this.apps.get(i);
            if(app.getId().equals(appId)) {
               return true;
            }
         }
      }

      return false;
   }

   boolean hasAppMatching(String appId, String version) {
      // a missing or empty version matches any app with the id
      if(version == null) {
         return this.hasApp(appId);
      }

      if("".equals(version)) {
         return this.hasApp(appId);
      }

      if(this.apps != null) {
         for(int i = 0; i < this.apps.size(); ++i) {
            RicohJavaDeviceProfileApp app = (RicohJavaDeviceProfileApp)this.apps.get(i);
            if(app.getId().equals(appId) && version.equals(app.getVersion())) {
               return true;
            }
         }
      }

      return false;
   }

   String getAppIdByName(String appName) {
      if(this.apps != null) {
         for(int i = 0; i < this.apps.size(); ++i) {
            RicohJavaDeviceProfileApp app = (RicohJavaDeviceProfileApp)this.apps.get(i);
            if(app.getName().equalsIgnoreCase(appName)) {
               return app.getId();
            }
         }
      }

      return "";
   }

   void addApps(RicohJavaDeviceProfileApp[] newApps) {
      if(newApps != null) {
         for(int i = 0; i < newApps.length; ++i) {
            if(this.apps == null) {
               this.apps = new ArrayList();
            }

            this.apps.add(newApps[i]);
         }
      }
   }

   void clearApps() {
      this.apps = null;
   }

   void removeAppsOfType(RicohJavaDeviceAppType type) {
      if(this.apps == null) {
         return;
      }

      int size = this.apps.size();
      int i = 0;

      while(i < size) {
         RicohJavaDeviceProfileApp app = (RicohJavaDeviceProfileApp)this.apps.get(i);
         if(type != app.getType()) {
            ++i;
         } else {
            this.apps.remove(app);
            size = this.apps.size();
         }
      }
   }

   String getName() {
      return this.name;
   }

   String getId() {
      return this.id;
   }

   RicohJavaDeviceProfileApp findApp(String appId) {
      if(this.apps != null) {
         for(int i = 0; i < this.apps.size(); ++i) {
            RicohJavaDeviceProfileApp app = (RicohJavaDeviceProfileApp)this.apps.get(i);
            if(app.getId().equals(appId)) {
               return app;
            }
         }
      }

      return null;
   }

   RicohJavaDeviceProfileApp[] getApps() {
      if(this.apps == null) {
         return new RicohJavaDeviceProfileApp[0];
      }

      RicohJavaDeviceProfileApp[] result = new RicohJavaDeviceProfileApp[this.apps.size()];

      for(int i = 0; i < this.apps.size(); ++i) {
         result[i] = (RicohJavaDeviceProfileApp)this.apps.get(i);
      }

      return result;
   }

   String getFreeSpaceOf(String mediaName) {
      if(this.mediaList == null) {
         return null;
      }

      Iterator iterator = this.mediaList.iterator();

      while(iterator.hasNext()) {
         RicohJavaDeviceMedia media = (RicohJavaDeviceMedia)iterator.next();
         if(media.getName().equals(mediaName)) {
            return media.getFreeSpace();
         }
      }

      return null;
   }

   String getMountOf(String mediaName) {
      String mount = "";
      if(this.mediaList == null) {
         return mount;
      }

      Iterator iterator = this.mediaList.iterator();

      while(iterator.hasNext()) {
         RicohJavaDeviceMedia media = (RicohJavaDeviceMedia)iterator.next();
         if(media.getName().equals(mediaName)) {
            mount = media.getMount();
            break;
         }
      }

      return mount;
   }

   String getDefaultMedia() {
      return this.defaultMedia;
   }

   String getDefaultMediaFreeSpace() {
      return this.getFreeSpaceOf(this.defaultMedia);
   }

   String getModel() {
      return this.model;
   }

   String getDefaultMediaMount() {
      return this.getMountOf(this.getDefaultMedia());
   }

   String getTitle() {
      return this.title;
   }

   String getIconPath() {
      return this.iconPath;
   }

   String getLabel() {
      return this.label;
   }

   String getDescription() {
      return this.description;
   }

   String getVendor() {
      return this.vendor;
   }

   String getAuthor() {
      return this.author;
   }

   String getLicense() {
      return this.license;
   }

   ArrayList getMediaList() {
      if(this.mediaList == null) {
         return new ArrayList(0);
      }

      return this.mediaList;
   }

   String getCountryCode() {
      return this.countryCode;
   }

   String getVersion() {
      return this.version;
   }

   String getRegion() {
      return this.region;
   }

   PanelType getPanelType() {
      return this.panelType;
   }

   @Override
   public void debug(Logger logger) {
      if(logger == null) {
         return;
      }

      logger.debug(strings[34]);
      logger.trace(strings[60] + this.getResponseText());
      logger.debug(strings[22] + this.getSource());
      logger.debug(strings[38] + this.getStatus());
      logger.debug(strings[10] + this.getCode());
      logger.debug(strings[31] + this.getResultText());
      logger.debug(strings[18] + this.getDetail());
      logger.debug(strings[0] + this.name);
      logger.debug(strings[41] + this.defaultMedia);
      logger.debug(strings[16] + this.model);
      logger.debug(strings[39] + this.title);
      logger.debug(strings[49] + this.iconPath);
      logger.debug(strings[9] + this.description);
      logger.debug(strings[55] + this.countryCode);
      logger.debug(strings[61] + this.version);
      logger.debug(strings[6] + this.region);
      logger.debug(strings[14] + this.panelType);
      if(this.mediaList != null) {
         Iterator iterator = this.mediaList.iterator();

         while(iterator.hasNext()) {
            ((RicohJavaDeviceMedia)iterator.next()).debug(logger);
         }
      }

      if(this.apps != null) {
         Iterator iterator = this.apps.iterator();

         while(iterator.hasNext()) {
            ((RicohJavaDeviceProfileApp)iterator.next()).debug(logger);
         }
      }
   }

   static String decodeIfMarked(String value) {
      return value.equals(marker) ? StringCodec.decode(key) + key : "";
   }

   static {
      // unpack the string table: length-prefixed parts, each XOR-masked
      String[] decoded = new String[69];
      int count = 0;
      String packed = "):\u0007\u0006XHcY&\t\rT\u001e&\u0007\t:\u0007\u0006XHc\u0004\u0001$\r\u0014\u00059&\t\rT\u00069<\u0001\u0014]A\u000c9,\r\u0013RVo\t<\u0001\u000f_\u0008+-\u000f\t^J<Y\u00089>\r\u0012BMi\u0017\u00069%\r\u0004XE\r=-\u001b\u0003CMv\r!\u0007\u000e\u000b\u0004\u0006:'\u000c\u0005\u000b\u0004\u00079:\r\u0007XKh\u000c9,\r\u0013RVo\t<\u0001\u000f_\u00069%\r\u0004XE\u000c))\u0006\u0005]\u0004r\u00008\rZ\u0011\u0003\u00188\u0018\u00074'\u000c\u0005]\u001e&\u00069%\u0007\u0015_P\u0008=-\u001c\u0001XH<Y\u00059.\u001a\u0005T";
      int packedLength = packed.length();
      char partLength = 14;
      int index = -1;
      boolean secondPart = false;

      while(true) {
         ++index;
         char[] chars = packed.substring(index, index + partLength).toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 7) {
               case 0:
                  mask = 121;
                  break;
               case 1:
                  mask = 72;
                  break;
               case 2:
                  mask = 104;
                  break;
               case 3:
                  mask = 96;
                  break;
               case 4:
                  mask = 49;
                  break;
               case 5:
                  mask = 36;
                  break;
               default:
                  mask = 6;
                  break;
            }

            chars[i] = (char)(chars[i] ^ mask);
         }

         decoded[count++] = new String(chars).intern();
         index += partLength;
         if(index < packedLength) {
            partLength = packed.charAt(index);
            continue;
         }

         if(secondPart) {
            break;
         }

         // the table continues in a second packed string
         secondPart = true;
         packed = "9>\t\u000cDA\u00079)\u001d\u0014YKt\u0008*'\u001d\u0012RA<Y\u00069%\u0007\u0004TH\u00069%\u0007\u0004TH\u000c9,\r\u0013RVo\t<\u0001\u000f_\u00079>\r\u000eUKt\u0004\u0017)\u0005\u0005\u0004\u0001$\r\u0014\u00059<\u0011\u0010T\u000598\t\u0014Y\u0008+-\u001b\u0015]P<Y\u000c9,\r\u0013RVo\t<\u0001\u000f_\u00059&\t\rT\u0017TeEM\u0011`c\u000f!\u000b\u0005aVi\u001f!\u0004\u0005\u0011\t+Te\rV8\u001a\u000fWMj\u001cg\t\u0010AW\u0003\u00188\u0018\u00079>\r\u000eUKt\u0008*<\t\u0014DW<Y\u0007-!\u001c\u000cT\u001e&\u000698\t\u000eTH\u000f=-\u000e\u0001DHrY%\r\u0004XE<Y\u00069$\t\u0002TH\u000598\t\u0014Y\u00079>\r\u000eUKt#- \r@UAp\u0010+\r@AVi\u001f!\u0004\u0005\u0011Lg\nh\u0006\u000f\u0011@i\u001a=\u0005\u0005_P(\u00039!\u000c\u000e9,\r\u0006PQj\re\u0005\u0005UMg\r\u001a>\u0005,TCg\u001a1<\u0001XH\u00060+\u0007\u000e\u000b\u0004\u00089+\u0007\u0015_Pt\u0000\u00036\u001c-\u00059&\t\rT\u00059!\u000b\u000f_\u0007\t:\u0007\u0006XHc\t:'\u001d\u000eEV\u007fCh\u0007\n-\u001a\u0016]Ar\u00089>\r\u0012BMi\u0017\u0006\u0014-\u000c\tDI\u00089$\u0001\u0003TJu\u001c\n+-\u001b\u0010^Ju\u001crH\t/-\u001a\u0013XKhCh\u000eV8\u001a\u000fWMj\u001cg\u0005\u0005UMg\u000eV8\u001a\u000fWMj\u001cg\u001c\tEHc\u00079>\r\u000eUKt\u000eV8\u001a\u000fWMj\u001cg\u0010\u000cTPu\u00039!\u000c\u0006\u001d-\u001e\tRA\u000e9,\r\u0006PQj\re\u0005\u0005UMg";
         packedLength = packed.length();
         partLength = 6;
         index = -1;
      }

      strings = decoded;
      marker = strings[48];
      key = strings[51];
   }
}
