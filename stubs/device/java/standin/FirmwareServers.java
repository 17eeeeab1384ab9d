package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.server.AbstractSftpEventListenerAdapter;
import org.apache.sshd.sftp.server.FileHandle;
import org.apache.sshd.sftp.server.Handle;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * STAND-IN: the stand-in device's FTP (Apache FtpServer, port 21) and SFTP (Apache MINA SSHD,
 * port 22) services for firmware. Both serve one folder: moduletable.txt, written from the
 * device's firmware modules, and firmware/, where an uploaded firmware file is installed on its
 * module (and removed). The user is admin with the device password.
 */
class FirmwareServers {

	private final DeviceState state;
	private final File home;
	private FtpServer ftp;
	private SshServer sftp;

	FirmwareServers(DeviceState state) throws IOException {
		this.state = state;
		this.home = Files.createTempDirectory("standin-fw").toFile();
		new File(home, "firmware").mkdirs();
		state.home = home;
		state.writeModuleTable();
	}

	void start(String ip, String password) throws IOException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(ip);
		listener.setPort(21);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress(ip);
		data.setPassiveExternalAddress(ip);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser admin = new BaseUser();
		admin.setName("admin");
		admin.setPassword(password);
		admin.setHomeDirectory(home.getPath());
		admin.setAuthorities(Collections.singletonList(new WritePermission()));
		try {
			users.save(admin);
			factory.setUserManager(users);
			java.util.Map<String, org.apache.ftpserver.ftplet.Ftplet> ftplets = new java.util.HashMap<String, org.apache.ftpserver.ftplet.Ftplet>();
			ftplets.put("firmware", new DefaultFtplet() {
				@Override
				public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
					install(new File(new File(home, "firmware"), new File(request.getArgument()).getName()).toPath());
					return FtpletResult.DEFAULT;
				}
			});
			factory.setFtplets(ftplets);
			ftp = factory.createServer();
			ftp.start();
		} catch (FtpException e) {
			throw new IOException(e.getMessage(), e);
		}
		sftp = SshServer.setUpDefaultServer();
		sftp.setHost(ip);
		sftp.setPort(22);
		// one host key for each address, kept from one start to the next, as a device keeps its own
		sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get(System.getProperty("java.io.tmpdir"), "standin-hostkey-" + ip)));
		sftp.setPasswordAuthenticator((user, pw, session) -> "admin".equals(user) && state.checkPassword(pw));
		SftpSubsystemFactory subsystem = new SftpSubsystemFactory.Builder().build();
		subsystem.addSftpEventListener(new AbstractSftpEventListenerAdapter() {
			@Override
			public void closed(ServerSession session, String remoteHandle, Handle localHandle, Throwable thrown) throws IOException {
				if (localHandle instanceof FileHandle && localHandle.getFile().getParent().endsWith("firmware")) {
					install(localHandle.getFile());
				}
			}
		});
		sftp.setSubsystemFactories(Collections.singletonList(subsystem));
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
		sftp.start();
	}

	private void install(Path file) throws IOException {
		if (Files.isRegularFile(file)) {
			state.installFirmware(Files.readAllBytes(file));
			Files.delete(file);
		}
	}

	void stop() {
		if (ftp != null) {
			ftp.stop();
		}
		if (sftp != null) {
			try {
				sftp.stop(true);
			} catch (IOException e) {
				// stopping only
			}
		}
	}
}
