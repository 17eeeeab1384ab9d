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

		if( !installFile.isFile() )
		{

			if( !installFile.exists() )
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

		String[] tables = new String[]{ "\u0005\u001e\u0019\u000ce8'\"\u0012\u001fMv,3\u001a\u0013\u0019\u000cc5,\u0018Z\u0012\u000cd|-\u0019Z\u001c\u0004{90V\u000e\u0015Me9 \u0019\u0008\u001eC\u0003\u001e\u001e\u001e\u000b\u001f\u0014\t\u0019v0/X\u0016\u0015\n\u0004\u0018\u001b\u0017\u0008\u0005VWW@:\tY\u0008\u001b\u00008=3\u0006\t", "#.<@/\u0002\u0005\u001e\"5\u001b\u0014\u0003x(c\u0004\u001f\u001b\t7(+\u0013Z\u0013\u0003d(\"\u001a\u0016\u001b\u0019~3-V\u0016\u0015\n-|\u0003\u0002\u001b\u001d#5\u001b\u0014\u0003x(c\u0001\u0008\u0013\u0019r|7\u001e\u001fZ\u0004y/7\u0017\u0016\u0016\u000cc5,\u0018Z\u0016\u0002pfc&5\u001b\u0014\u0003x(c\u0001\u0008\u0013\u0019r|7\u001e\u001fZ\u0004y/7\u0017\u0016\u0016\u000cc5,\u0018Z\u0008\u0008t31\u0012@Z\u00a0NO;Z hu@<8U'\u001d\u00057?K_.\u001a\u0005DOHXR\u0019\u00023I9\\\"dv0IKX$et@9;[ \u001f\u0000AN<X&e\u0000FIC_!eq4HLXV\u0019zGLK/$k\u0007A9OZ&\u0018\u00024HB)Viq3<8)R\u001f\u0001NBC\\Req@9I/#mqGJ<_S\u0019\u0006C8KUVj{4N8)%jt7JOUUmtCNO($nwCIN+ThrCLC,Rh\u000585.(7\u0003\u0004\u001b\u0017\u0005\u0010\u0016\u001b\u001e\u007f\u0004\u0006\u001b\u000e\u0005\u000bY\u001c\u0016\u000cd4l\u0017\n\n\u001e\tY\u0012\u001e\t8=3\u0006\t\u000c\u0004\u0002\u0015\u001d9?5\u001bT\u0011\u0008n\u0001J\u000cY\t\u001e\u000ev.'Y\u001b\n\u001dd\u0008Y\t\u001eBv,3\u0005\u0001H\u0016[WW@7\u0015-\u0005\u000e\u001b\u0001{=7\u001f\u0015\u0014M{3$V\u0008?4)9V\u0010\u000fV" };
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
