/*
 * Collects machine identity facts: a disk model and serial pair, MAC addresses, host and user
 * names, and an OS descriptor. On macOS, disk data comes from shell commands (ioreg or
 * system_profiler) whose text output is parsed. Elsewhere it comes from WMI, either through a
 * query helper or through a generated VBScript run by cscript. When those give nothing,
 * getDiskInfo reads an AES-encrypted fallback file under the device-id directory, and
 * createFallbackDiskInfo fills that file with random UUIDs. The two fallback methods are
 * synchronized on the class, so a read and a write of that file never interleave.
 */
package com.tortaro.anywherepad.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Pattern;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.crypto.AesCipher;
import com.tortaro.anywherepad.context.AppContext;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HardwareIdentity {

    private final static Logger logger = LoggerFactory.getLogger(HardwareIdentity.class);
    /**
     * Both ioreg commands run through /bin/sh -c so the shell handles the pipe into grep; each
     * matching line has the form key = "value", which getMacModel and getMacSerial take apart.
     */
    private final static String[] MODEL_QUERY_COMMAND = {"/bin/sh", "-c",
            "ioreg -rd1 -w0 -c AppleAHCIDiskDriver | grep \"Model\""};
    private final static String[] SERIAL_QUERY_COMMAND = {"/bin/sh", "-c",
            "ioreg -rd1 -w0 -c AppleAHCIDiskDriver | grep \"Serial\""};
    private final static String MODEL_KEY = "Model";
    private final static String SERIAL_KEY = "Serial";
    /**
     * These three system_profiler data types are tried in the order ATA, PCI, NVMe by
     * getMacProfilerDiskInfo.
     */
    private final static String ATA_DATA_TYPE = "SPSerialATADataType";

    private final static String PCI_DATA_TYPE = "SPPCIDataType";

    private final static String NVME_DATA_TYPE = "SPNVMeDataType";

    /**
     * The suffix is joined after a path separator, so the fallback file is named ".k" inside a
     * directory named by the device id.
     */
    private final static String FALLBACK_FILE_SUFFIX = ".k";

    // key to encrypt the fallback file
    public final static String FALLBACK_KEY = "<FALLBACK_KEY>";
    
    //Some interfaces report this placeholder hardware address
    //Added here to not process that macAddress
    private final static String IGNORED_MAC = "00000000000000E0";

    /**
     * Picks the branch when os.name contains "mac" in any case; unlike getDiskInfo, an empty
     * result here is returned as is and the fallback file is not read.
     */
    public NamePair getHardDiskInfo() {
        String os = System.getProperty("os.name");
        if (os.toLowerCase().contains("mac")) {
            return getMacProfilerDiskInfo();
        }

        return getWindowsDiskInfo();

    }

    /**
     * The Mac branch uses ioreg; every other OS uses the VBScript WMI query, and an empty pair
     * there falls back to the stored file, which itself yields NamePair.EMPTY when absent or
     * unreadable.
     */
    public NamePair getDiskInfo() {
        String os = System.getProperty("os.name");
        if (os.toLowerCase().contains("mac")) {
            return getMacDiskInfo();
        }
        NamePair pair = getWmiDiskInfo();
        return pair.isEmpty() ? readFallbackDiskInfo() : pair;
    }

    /**
     * Any exception thrown while parsing either value, such as output with no '=' sign, is caught
     * here and the stored fallback pair is used instead.
     */
    private NamePair getMacDiskInfo() {
        try {
            return new NamePair(getMacModel(), getMacSerial());
        } catch (Exception e) {
            logger.error("Error generating mac HDD Info.", e);
        }
        // Reading the stored fallback hardDiskInfo if issue occurred while generating hdd info.
        return readFallbackDiskInfo();
    }

    /**
     * Keeps only the first output line, takes the text after the first '=', then the part between
     * the first and last double quote. Example: "Serial Number" = " ABC1 " splits into a second
     * item " ABC1 ", which trims and unquotes to ABC1.
     */
    private String getMacSerial() {

        String diskSerial = runCommand(SERIAL_QUERY_COMMAND);

        // If multiple lines...
        int idx = diskSerial.indexOf("\n");
        if (idx >= 0) {
            diskSerial = diskSerial.substring(0, idx);
        }

        // Extract main hdd serial id
        String[] items = diskSerial.split("=");
        String serial = items[1].trim();
        // Finding the serial in the query results
        idx = serial.indexOf("\"");
        int lastIdx = serial.lastIndexOf("\"");
        // With no quotes both indexes are -1, and with one quote they are equal, so in either case
        // the trimmed text is returned unchanged.
        if (idx < lastIdx) {
            serial = serial.substring(idx + 1, lastIdx).trim();
        }
        return serial;
    }

    /**
     * Parses the model with the same first-line, after-'=', between-quotes steps as getMacSerial.
     */
    private String getMacModel() {

        String diskModel = runCommand(MODEL_QUERY_COMMAND);

        // If multiple lines...
        int idx = diskModel.indexOf("\n");
        if (idx >= 0) {
            diskModel = diskModel.substring(0, idx);
        }

        // Extract model
        String[] items = diskModel.split("=");
        String model = items[1].trim();

        // Finding the model in the query results
        idx = model.indexOf("\"");
        int lastIdx = model.lastIndexOf("\"");
        if (idx < lastIdx) {
            model = model.substring(idx + 1, lastIdx).trim();
        }
        return model;
    }

    /**
     * Moves on to the next data type only while the pair reports empty, so the first non-empty
     * result wins.
     */
    private static NamePair getMacProfilerDiskInfo() {
        NamePair pair = getProfilerDiskInfo(ATA_DATA_TYPE);
        if (pair.isEmpty()) {
            pair = getProfilerDiskInfo(PCI_DATA_TYPE);
        }
        if (pair.isEmpty()) {
            pair = getProfilerDiskInfo(NVME_DATA_TYPE);
        }
        return pair;
    }

    /**
     * Returns the text after the first colon of the first non-blank grep line, e.g. "Model: Foo
     * SSD" gives "Foo SSD". A line with no colon gives indexOf -1, so the whole trimmed line is
     * returned. Null or empty command output gives "".
     */
    private static String queryProfilerField(final String dataType, final String key) {
        String result = runCommand(new String[]{"/bin/sh", "-c",
                String.format("system_profiler %s | grep '%s'", dataType, key)});
        if (StringUtils.isEmpty(result)) {
            return "";
        }
        String[] lines = result.split("\n");
        for (String line : lines) {
            line = line.trim();
            if (!line.isEmpty()) {
                return line.substring(line.indexOf(":") + 1).trim();
            }
        }
        return "";
    }

    /**
     * Both fields may come back as "" and are still wrapped in a NamePair; only an exception
     * produces NamePair.EMPTY.
     */
    private static NamePair getProfilerDiskInfo(final String dataType) {
        try {
            String model = queryProfilerField(dataType, MODEL_KEY);
            String serial = queryProfilerField(dataType, SERIAL_KEY);
            return new NamePair(model, serial);
        } catch (Exception e) {
            logger.warn(String.format("Error generating mac device disk info of datatype = %s.", dataType), e);
        }
        return NamePair.EMPTY;
    }

    /**
     * First chooses a drive name, then queries model and serial separately for it. The model is
     * uppercased, and if the name, model or serial is missing, the VBScript path is used.
     */
    private static NamePair getWindowsDiskInfo() {
        String drive = getWmiDiskName();
        if (StringUtils.isNotEmpty(drive)) {
            String model = queryWmiDiskField(drive, "model");
            String serial = queryWmiDiskField(drive, "serialnumber");
            if (StringUtils.isNotEmpty(model) && StringUtils.isNotEmpty(serial)) {
                return new NamePair(model.toUpperCase(), serial);
            }
        }
        return getWmiDiskInfo();
    }

    /**
     * Each output line pairs a drive name with the requested field; the line containing the drive
     * (ignoring case) has the drive name removed literally (Pattern.quote keeps its backslashes
     * plain) and is trimmed, e.g. \\.\PHYSICALDRIVE0  ST1000 becomes ST1000.
     */
    private static String queryWmiDiskField(final String drive, final String field) {
        String result = WmiClass.DISK_DRIVE.queryProperties("name", field);
        if (StringUtils.isEmpty(result)) {
            return "";
        }
        for (String line : result.split("\n")) {
            if (StringUtils.containsIgnoreCase(line, drive)) {
                return line.replaceAll(Pattern.quote(drive), "").trim();
            }
        }
        return "";
    }

    /**
     * Prefers a line containing PHYSICALDRIVE0 and otherwise returns the first non-blank line, or
     * "" when there is none.
     */
    private static String getWmiDiskName() {
        String result = WmiClass.DISK_DRIVE.queryProperties("name");
        if (StringUtils.isEmpty(result)) {
            return "";
        }
        String target = "";
        for (String drive : result.split("\n")) {
            drive = drive.trim();
            // Skips blank lines.
            if (!StringUtils.isNotEmpty(drive)) {
                continue;
            }
            if (drive.contains("PHYSICALDRIVE0")) {
                return drive;
            }
            if (StringUtils.isEmpty(target)) {
                target = drive;
            }
        }
        return target;
    }

    /**
     * Writes a VBScript that echoes Name, Model and SerialNumber for each Win32_DiskDrive on
     * separate lines (plus an empty line on error 438), runs it through cscript and reads that
     * output three lines at a time from the drive match.
     */
    private static NamePair getWmiDiskInfo() {
        try {
            File file = File.createTempFile("disk", ".vbs");
            // deleteOnExit covers the case where the finally-block delete below is never reached,
            // for example when the script write throws.
            file.deleteOnExit();

            try (FileWriter fw = new FileWriter(file)) {

                String commands = "On Error Resume Next\n" + "Set objWMIService = GetObject(\""
                        + "winmgmts:" + "\\\\.\\root\\cimv2" + "\")\n"
                        + "Set colItems = objWMIService.ExecQuery(\"Select * from Win32_DiskDrive\")\n"
                        + "For each objItem in colItems\n" + "Wscript.Echo objItem.Name\n"
                        + "Wscript.Echo objItem.Model\n" + "Wscript.Echo objItem.SerialNumber\n"
                        + "If Err = 438 Then\n" + "Wscript.Echo \"\"\n" + "Err.clear\n" + "End If\n"
                        + "Next\n" + "Wscript.Quit";
                fw.write(commands);

            }

            final Process process = Runtime.getRuntime().exec("cscript //NoLogo \"" + file.getPath() + "\"");
            try (BufferedReader is = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));) {
                String line;
                while ((line = is.readLine()) != null) {
                    // The name check uppercases the line, so a lowercase drive name also matches;
                    // the next two lines are then taken as model and serial.
                    if (line.toUpperCase().endsWith("PHYSICALDRIVE0")) {
                        // second line has the model,third line has the serial
                        final String diskModel = is.readLine().toUpperCase();
                        String diskSerial = is.readLine().trim();
                        // A literal "null" or blank serial triggers the Win32_PhysicalMedia
                        // lookup, and a null from that lookup becomes an empty serial.
                        if ("null".equalsIgnoreCase(diskSerial) || StringUtils.isBlank(diskSerial)) {
                            // Try physical media
                            logger.info("Unable to get from wmi diskdrive. Using win32_physicalmedia...");
                            diskSerial = getPhysicalMediaSerial();
                            if (diskSerial == null) {
                                logger.warn("Cannot get hard disk serial number...");
                                diskSerial = "";
                            }
                        }
                        logger.info("hdd model: " + diskModel + " hdd serial: " + diskSerial);
                        return new NamePair(diskModel, diskSerial);
                    }
                }
            } finally {
                file.delete();
            }

        } catch (IOException e) {
            logger.error("Error generating windows HDD Info.", e);
        }
        // Reached when no line ends with PHYSICALDRIVE0 or when an IOException occurs.
        return NamePair.EMPTY;

    }

    /**
     * Decrypts the whole file with FALLBACK_KEY and reads the first line as model and the second
     * as serial, matching the layout createFallbackDiskInfo writes. A missing file or any failure
     * gives NamePair.EMPTY.
     */
    public static synchronized NamePair readFallbackDiskInfo() {
        String fileName = AppContext.getDeviceId() + File.separator + FALLBACK_FILE_SUFFIX;
        File file = new File(fileName);
        if (file.exists()) {
            try {
                byte[] data =
                        AesCipher.decryptWithKey(FALLBACK_KEY, Files.readAllBytes(Paths.get(fileName)));
                try (BufferedReader reader =
                             new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)))) {
                    return new NamePair(reader.readLine(), reader.readLine());
                }
            } catch (Exception e) {
                logger.error("Unable to read fallback hardDiskInfo...", e);
            }
        }
        return NamePair.EMPTY;
    }

    /**
     * Returns the stored pair when one can be read; otherwise generates two random UUIDs and
     * stores them newline-separated and encrypted. A failed write is only logged and the generated
     * pair is still returned, so a later call would generate different values.
     */
    public static synchronized NamePair createFallbackDiskInfo() {
        logger.error("Creating FallbackHardDiskInfo... ");
        NamePair pair = readFallbackDiskInfo();
        if (!pair.isEmpty()) {
            return pair;
        }
        logger.info("Creating a new fallback disk info..");
        String diskModel = UUID.randomUUID().toString();
        String diskSerial = UUID.randomUUID().toString();
        // Create file with generated hardDiskInfo
        File file = new File(AppContext.getDeviceId() + File.separator + FALLBACK_FILE_SUFFIX);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            StringBuilder builder = new StringBuilder();
            builder.append(diskModel).append("\n").append(diskSerial);
            // UUID text is ASCII, so the default charset used here and by the reader in
            // readFallbackDiskInfo gives back the same characters.
            fos.write(AesCipher.encryptWithKey(FALLBACK_KEY, (builder.toString()).getBytes()));
        } catch (Exception e1) {
            logger.error("Unable to write fallback hardDiskInfo...", e1);
        }
        return new NamePair(diskModel, diskSerial);
    }

    /**
     * The Win32_PhysicalMedia script echoes Tag then SerialNumber, so the line after a tag ending
     * in PHYSICALDRIVE0 is the serial. Returns null when no such tag appears or on any exception.
     */
    private static String getPhysicalMediaSerial() {

        try {
            File file = File.createTempFile("disk", ".vbs"); //$NON-NLS-1$ //$NON-NLS-2$
            file.deleteOnExit();

            writePhysicalMediaScript(file);

            final Process process = Runtime.getRuntime().exec("cscript //NoLogo \"" + file.getPath() + "\"");
            try (BufferedReader is = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = is.readLine()) != null) {
                    if (line.toUpperCase().endsWith("PHYSICALDRIVE0")) {
                        return is.readLine().trim();
                    }
                }
            } finally {
                file.delete();
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    private static void writePhysicalMediaScript(File file) {
        try (FileWriter fw = new FileWriter(file);) {
            String vbs =
                    "On Error Resume Next\n" + "Set objWMIService = GetObject(\"winmgmts:" + "\\\\.\\root\\cimv2" + "\")\n"
                            + "Set colItems = objWMIService.ExecQuery(\"Select * from Win32_PhysicalMedia\")\n"
                            + "For each objItem in colItems\n" + "Wscript.Echo objItem.Tag\n"
                            + "Wscript.Echo objItem.SerialNumber\n" + "If Err = 438 Then\n"
                            + "Wscript.Echo \"\"\n" + "Err.clear\n" + "End If\n" + "Next\n"
                            + "Wscript.Quit";

            fw.write(vbs);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Merges stderr into stdout, so error text from the shell or grep becomes part of the result.
     * Closes the child's stdin, then reads until end of stream. Returns null on IOException, which
     * callers using StringUtils.isEmpty treat as no output.
     */
    public static String runCommand(String[] cmd) {
        try {
            logger.info("running command: " + Arrays.toString(cmd));

            ProcessBuilder builder = new ProcessBuilder();
            builder.redirectErrorStream(true);
            builder.command(cmd);
            Process process = builder.start();
            process.getOutputStream().close();

            try (BufferedReader commandOutputReader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()))) {

                StringBuilder commandResultBuilder = new StringBuilder();
                String line;
                // A newline goes only before the second and later lines, so lines "a" and "b" give
                // "a\nb" with no trailing newline.
                boolean flag = false;

                while ((line = commandOutputReader.readLine()) != null) {
                    commandResultBuilder.append(flag ? "\n" : "").append(line);
                    flag = true;
                }
                return commandResultBuilder.toString();
            }
        } catch (IOException ex) {
            logger.error("Failed to execute command", ex);
            return null;
        }
    }

    /**
     * Returns null when the local host name cannot be resolved.
     */
    private static InetAddress getLocalAddress() {
        InetAddress addr = null;
        try {
            addr = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            logger.error("Failed to get local host", e);
        }
        return addr;
    }


    /**
     * Returns null when getLocalAddress could not resolve the local host.
     */
    public static String getHostName() {
        InetAddress addr = getLocalAddress();
        return addr != null ? addr.getHostName() : null;
    }


    public static String getUserName() {
        return System.getProperty("user.name");
    }

    /**
     * This method gets the mac addresses
     */
    public Iterable<String> getMacAddresses() {

        // Adds the hex form of each interface that reports a non-empty hardware address other than
        // IGNORED_MAC; interfaces without one are skipped.
        Collection<String> macAddresses = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            NetworkInterface ni;
            while (e.hasMoreElements()) {
                ni = e.nextElement();

                if (ni != null) {

                    buildMacAddresses(macAddresses, ni.getHardwareAddress());
                }
            }
        } catch (SocketException e) {

            logger.warn("Unable to obtain MAC address, using hardcoded value instead", e);

        }

        if (macAddresses.isEmpty()) {
            macAddresses.add("127.0.0.1");
        }

        return macAddresses;
    }

    /**
     * Formats each byte as two uppercase hex digits; a negative byte such as -1 formats as FF, so
     * bytes 0x0A and -1 give "0AFF".
     */
    private void buildMacAddresses(Collection<String> macAddresses, byte[] mac) {

        if (mac != null && mac.length > 0) {

            StringBuilder sb = new StringBuilder();

            for (byte myByte : mac) {
                sb.append(String.format("%02X", myByte));
            }
            
            final String macAddress = sb.toString();
            
            if (!IGNORED_MAC.equals(macAddress)) {            
                macAddresses.add(macAddress);
            }
        }
    }

    /**
     * On macOS the descriptor is the OS name, the whitespace token and os.version; other systems
     * give the OS name alone.
     */
    public static String getMachineDescriptor() {
        final StringBuilder strBld = new StringBuilder();

        if (AppContext.isMacOs()) {
            strBld.append(AppContext.getOsName())
                    .append(AppConstants.WHITESPACE_TOKEN)
                    .append(System.getProperty("os.version"));
        } else {
            strBld.append(AppContext.getOsName());
        }
        return strBld.toString();
    }
}
