package ricoh.rxop.rxfw;

import java.io.File;

/**
 * A firmware file in the repository.
 */
public class FirmwareFile {

	public static FirmwareFile[] Load(File file) throws FirmwareFileException {
		throw new UnsupportedOperationException("FirmwareFile.Load");
	}

	public String getPartNumber() {
		throw new UnsupportedOperationException("FirmwareFile");
	}
}
