package talmefen;

// ---- A device that a command runs on: its IP and its passwords.
public class Device {

   private String              ip;
   private String              pwdRemote;
   private String              pwdDevice;


   public String getIp() {
      return ip;
   }   // ---- getIp().


   public void setIp(String ip) {
      this.ip = ip;
   }   // ---- setIp().


   public String getPwdRemote() {
      return pwdRemote;
   }   // ---- getPwdRemote().


   public void setPwdRemote(String pwdRemote) {
      this.pwdRemote = pwdRemote;
   }   // ---- setPwdRemote().


   public String getPwdDevice() {
      return pwdDevice;
   }   // ---- getPwdDevice().


   public void setPwdDevice(String pwdDevice) {
      this.pwdDevice = pwdDevice;
   }   // ---- setPwdDevice().

}   // ---- Device.
