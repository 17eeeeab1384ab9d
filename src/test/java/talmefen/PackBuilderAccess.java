package talmefen;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** PackBuilder for the tests of other packages. */
public class PackBuilderAccess {

   public static File cvm(File file, boolean legacy, String version, String devices, String... prerequisites) throws Exception {
      return PackBuilder.cvmPack(file, legacy, PackBuilder.cvmProperties(version, devices, prerequisites), null,
                                 PackBuilder.bundle("cvm/lib.jar", version));
   }

   /**
    * Rebuilds the pack without the named entry, keeping the order of the other entries.
    */
   public static byte[] withoutEntry(byte[] pack, String name) throws IOException {
      Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
      ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(pack));
      for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
         // Reads only the current entry's bytes.
         byte[] data = in.readAllBytes();
         if (!e.getName().equals(name)) {
            entries.put(e.getName(), data);
         }
      }
      return PackBuilder.zip(entries);
   }
}
