package talmefen;

// ---- The RXOP library module that runs a command.
public enum RxopModule {
   
   RXINST,   // ---- applications, CVM and AP packs, device settings
   RXCONF,   // ---- configuration files and settings
   RXFW,     // ---- firmware
   RXSP;     // ---- service programs

}   // ---- RxopModule.
