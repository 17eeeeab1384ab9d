package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

//--------------------------------------------------------------------------------------------
// Classes:
//  - FTPModuleID
//
// Functions:
//  [Constructor]
//   - FTPModuleID(String *host*, String *user*, String *password*)
//       Constructor.
//
//  [Fetch]
//   - fetchModuleTable() --> Map
//       Get Module Table.
//
//  [Helpers]
//   - setLog(ModuleLogger *logger*)
//       Setup logger instance.
//
//--------------------------------------------------------------------------------------------

public
class FTPModuleID
	{
	private String user = null;
	private String password = null;
	private String host = null;
	private ModuleLogger log = null;
	
	public FTPModuleID(String host, String user, String password)
		{
		this.user = user;
		this.password = password;
		this.host = host;
		}
	
	public String getModuleID()
	throws IOException
		{
		String result = "";
		
		this.fetchModuleTable();
		
		return result;
		}
	
	//--------------------------------------------------------------------------------------------
	// Setter: Logger instance.
	//--------------------------------------------------------------------------------------------
	public void setLog(ModuleLogger logger) { this.log = logger; }	// end of setLog().
	
	
	//--------------------------------------------------------------------------------------------
	// Function: Get Module Table.
	//--------------------------------------------------------------------------------------------
	private Map fetchModuleTable()
	throws IOException
		{
		FTPClient ftp = new FTPClient();
		int replyCode = 0;
		boolean login = false;
		BufferedReader reader = null;
		
		Map moduleTable = null;
		
		try
			{
			log.debug(strings[4]);
			ftp.connect(host);
			
			replyCode = ftp.getReplyCode();
			if(FTPReply.isPositiveCompletion(replyCode))
				{
				login = ftp.login(user, password);
				}
			if(!login)
				{
				throw new IOException("" + host + strings[5]);
				}
			
			log.debug(strings[3]);
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTPClient.ASCII_FILE_TYPE); // ASCIIモード
			
			InputStream is = ftp.retrieveFileStream(strings[6]);
			if (is == null)
				{
				throw new IOException("" + host + strings[0]);
				}
			log.debug(strings[1]);
			
			reader = new BufferedReader(new InputStreamReader(is));
			moduleTable = parseModuleTable(reader);
			log.debug(strings[2]);
			}
		catch (IOException e)
	    	{
			throw e;
	    	}
		finally
	    	{
			try
				{
				if(reader != null)
					{
					reader.close();
					}
				if(login)
					{
					ftp.logout() ;
					}
				}
			catch (IOException e){}
			try
				{
				if(ftp.isConnected())
					{
					ftp.disconnect();
					}
				}
			catch (IOException e){}
	    	}

		return moduleTable;  
		}

	//--------------------------------------------------------------------------------------------
	// convert Module Table 
	//--------------------------------------------------------------------------------------------
	private Map parseModuleTable(BufferedReader reader)
	throws IOException
		{
		Map moduleTable = new HashMap();
		
		reader.readLine();
		reader.readLine();
		String line = reader.readLine();
		while (line != null)
			{
			String lid = "";
			String moduleName = "";
			String version = "";
			String installType = "";
			try
				{
				if (line.charAt(0) == '-')
					{
					break;
					}
				lid = line.substring(1, 18).trim();
				moduleName = line.substring(18, 35).trim();
				if(line.length() >= 52)
					{
					version = line.substring(35, 52).trim();
					installType = line.substring(52).trim();
					}
				moduleTable.put(moduleName, installType);
				line = reader.readLine();
				}
			catch (IOException e)
				{
				throw e;
				}
			}
		return moduleTable;
		}

		
	private static final String strings[];
	// Decode the string table.
	static
		{
		String[] decoded = new String[7];
		char[] chars; char key;
		int count = 0;
		String packed = "\u0006\u0017,L\u00198%SS-H\u00198<]U4A\\{'I[<\u0004\u0012w<\u001cU=\u0004\u000e}<N^=R\u0019|hZE7I\\l Y\u0017<A\nq+Y\u0019v\u0017qX<Q\u0010}hHV:H\u00198:YC*M\u0019n-X\u0019\u0012qX<Q\u0010}hHV:H\u00198:YV<\n\npX?C\u0019|hUYv\u000b\u007fX6J\u0019{<UY?\n";
		int packedLength = packed.length();
		char segmentLength = 59;
		boolean lastPart = false;
		int i = -1;
		while (true)
			{
			i = i + 1;
			chars = packed.substring(i, i + segmentLength).toCharArray();
			int len = chars.length;
			for (int j = 0; (j < ((len > 1) ? len : 1)); j++)
				{
				switch (j % 7) {
					case 0:  key = '<'; break;
					case 1:  key = '7'; break;
					case 2:  key = 'X'; break;
					case 3:  key = '$'; break;
					case 4:  key = '|'; break;
					case 5:  key = 0x18; break;
					default: key = 'H';
				}
				chars[j] = (char) (chars[j] ^ key);
				}
			decoded[count++] = new String(chars).intern();
			if ((i += segmentLength) < packedLength)
				{
				segmentLength = packed.charAt(i);
				continue;
				}
			if (lastPart)
				{
				break;
				}
			// Continue with the second encoded part.
			packed = "\u0006\u0017\u001ep,8$SP1J\\j-ZB+A\u00188.SExP\u0014}hXR.M\u001f}hLV+W\u000bw:X\u000fQX<Q\u0010}<]U4ARl0H";
			packedLength = packed.length();
			segmentLength = 43;
			i = -1;
			lastPart = true;
			}
		strings = decoded;
	}	// end of static initializer.

	
}
//end of class FTPModuleID
