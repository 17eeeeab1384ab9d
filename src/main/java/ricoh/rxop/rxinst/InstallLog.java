package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.logging.log4j.Logger;

/**
 * Class to handle the installation log
 */
final class InstallLog {

	protected static final String labelPrefix;
	protected static final String pathLabel;
	protected static final String nameLabel;
	static final String tagLabel;
	protected static final String labelSuffix;

	private File file;
	private RicohJavaDeviceAppType appType;
	private boolean checked;

	private static String matchKey;
	private static String matchValue;

	private static final String[] strings;

	InstallLog( String installFilePath )
	{
		this( new File( installFilePath ), null, false );
	}

	InstallLog( File installFile )
	{
		this( installFile, null, false );
	}

	InstallLog( File installFile, RicohJavaDeviceAppType appType )

	{
		this( installFile, appType, false );
	}

	InstallLog( File installFile, boolean checked ) {

		this( installFile, null, checked );

	}

	InstallLog( File installFile, RicohJavaDeviceAppType appType, boolean checked )
	{

		this.appType = RicohJavaDeviceAppType.SERVLET;

		this.checked = false;

		if( installFile.isDirectory() )
		{

			boolean ex = installFile.exists();
			if( !ex )
				installFile.mkdirs();

			this.file = new File( installFile, strings[ 3 ] );
		}
		else
			this.file = installFile;


		if( null != appType )
			this.appType = appType;

		this.checked = checked;
	}

	void writeInstallRecord( AppZipFile zipFile ) throws InstallException {

		String writeString = strings[ 26 ] + zipFile.getProductID() + " " + mapDestination( zipFile.getInstallDestination() ) + " ";

		ArrayList<String> files = zipFile.getFileList();

		if( null != files ) {

			for( int x=0; x < files.size(); x++ ) {

				writeString += files.get( x ) + " ";

			}

			try {

				BufferedWriter os = new BufferedWriter( new FileWriter( file.getAbsolutePath(), true) );

				os.write( writeString, 0, writeString.length() );
				os.newLine();

				os.close();

			} catch( IOException e ) {

				throw new InstallException( strings[ 12 ] + e.getMessage() );

			}

		} else {

			throw new InstallException( strings[ 1 ] );
		}
	}

	void appendLine( String line ) throws InstallException
	{
		String content = strings[ 14 ] + line;
		try {

			BufferedWriter os = new BufferedWriter( new FileWriter( file.getAbsolutePath(), true ) );

			os.write( content, 0, content.length() );
			os.newLine();
			os.close();
		}
		catch( IOException e ) {

			throw new InstallException( strings[ 11 ] + e.getMessage() );
		}
	}

	File getFile() {
		return file;
	}

	String getFileName()
	{
		return this.file.getName();
	}

	String getFilePath()
	{
		return this.file.getAbsolutePath();
	}

	RicohJavaDeviceAppType getAppType() {
		return appType;
	}

	boolean isChecked() {
		return checked;
	}

	void delete() {
		file.delete();
	}

	boolean isSameFile( InstallLog installLog ) {

		return file.equals( installLog.file );
	}

	void logContents( Logger log ) throws InstallException {

		if( log != null ) {

			FileInputStream fs;
			BufferedReader br;
			String str;

			try {

				fs = new FileInputStream( file );
				br = new BufferedReader( new InputStreamReader( fs, strings[ 7 ] ) );

				log.debug( strings[ 25 ] + this.getFilePath() + strings[ 5 ] );

				while ( ( str = br.readLine() ) != null ) {

					log.debug( str );
				}

				br.close();

			} catch( IOException e ) {

				throw new InstallException( strings[ 9 ] + e.getMessage() );

			}
		}
	}

	private String mapDestination( String destination ) {

		String[] destKeys = new String[]{ strings[ 2 ],  strings[ 8 ], strings[ 16 ], strings[ 15 ], strings[ 0 ] };
		String[] destValues = new String[]{ strings[ 19 ],  strings[ 23 ], strings[ 18 ], strings[ 6 ], strings[ 22 ] };

		int x=0;

		while( x < destKeys.length ) {

			if( destination.equals( destKeys[ x ] ) ) {

				destination = destValues[ x ];
				break;
			}

			x++;
		}

		if( x == destKeys.length )
			destination = destValues[ 4 ];

		return destination;
	}

	static String mapKey( String key ) {

		String result = "";
		if( key.equals( matchKey ) )
			result = matchValue;

		return result;
	}

	static {

		// decodes the string table: each encoded table is a run of segments,
		// every segment after the first preceded by a char holding its length
		String[] decoded = new String[ 27 ];
		int count = 0;

		String[] tables = new String[]{ "", "" };
		int[] firstLengths = new int[]{ 6, 5 };

		for( int t = 0; t < tables.length; t++ ) {

			String table = tables[ t ];
			int length = table.length();
			int segmentLength = firstLengths[ t ];
			int pos = -1;

			while( true ) {

				pos++;
				char[] chars = table.substring( pos, pos + segmentLength ).toCharArray();

				int c = 0;
				do {

					int key;
					switch( c % 7 ) {
						case 0:
							key = 118;
							break;
						case 1:
							key = 122;
							break;
						case 2:
							key = 122;
							break;
						case 3:
							key = 109;
							break;
						case 4:
							key = 23;
							break;
						case 5:
							key = 92;
							break;
						default:
							key = 67;
							break;
					}
					chars[ c ] = (char) ( chars[ c ] ^ key );
					c++;

				} while( c < chars.length );

				decoded[ count++ ] = new String( chars ).intern();

				pos += segmentLength;
				if( pos >= length )
					break;

				segmentLength = table.charAt( pos );
			}
		}

		strings = decoded;

		labelPrefix = strings[ 21 ];
		pathLabel = strings[ 17 ];
		tagLabel = strings[ 10 ];
		nameLabel = strings[ 4 ];
		labelSuffix = strings[ 24 ];
		matchKey = strings[ 20 ];
		matchValue = strings[ 13 ];
	}

}
