/*
 * Holds whether a watershed is shared, where it is shared and the master workspace path, and moves
 * these settings to and from a text stream as key:value lines framed by start and end marker
 * lines. getOptionsLines builds the block that write sends out, read parses lines until the end
 * marker, and canShareWatershed decides from the settings whether sharing is usable.
 */
package hec2.rts.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class SharedWatershedOptions {

    public static final String SHARED_WATERSHED_OPTIONS_START = "SharedWatershedOptionsStart";
    public static final String SHARED_WATERSHED_OPTIONS_END = "SharedWatershedOptionsEnd";

    private boolean shared;
    private SharedLocation sharedLocation;
    private String masterWkspPath;

    public SharedWatershedOptions() {
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean sharedWatershed) {
        this.shared = sharedWatershed;
    }

    public SharedLocation getSharedLocation() {
        return sharedLocation;
    }

    public void setSharedLocation(SharedLocation sharedLocation) {
        this.sharedLocation = sharedLocation;
    }

    public String getMasterWkspPath() {
        return masterWkspPath;
    }

    public void setMasterWkspPath(String masterWkspPath) {
        this.masterWkspPath = masterWkspPath;
    }

    /**
     * I/O errors are passed on to the caller, which reports them. The writer is neither flushed
     * nor closed here.
     */
    public void write(BufferedWriter writer) throws IOException {

        List<String> lines = getOptionsLines();
        for (int i = 0; i < lines.size(); i++) {
            writer.write(lines.get(i));
            writer.newLine();
        }

    }

    /**
     * Lines for a null location or path are left out; shared on the local network with path P
     * gives the start marker, Shared:true, LocationType:LocalNetwork, MasterWkspPath:P and the end
     * marker.
     */
    public List<String> getOptionsLines() {
        List<String> linesList = new ArrayList<>();

        linesList.add(SHARED_WATERSHED_OPTIONS_START);

        linesList.add("Shared:" + shared);

        if (sharedLocation != null) {
            linesList.add("LocationType:" + sharedLocation.name());
        }
        
        if (masterWkspPath != null) {
            linesList.add("MasterWkspPath:" + masterWkspPath);
        }

        linesList.add(SHARED_WATERSHED_OPTIONS_END);

        return linesList;
    }

    /**
     * Stops right after the end marker, leaving the reader on the following line; without one it
     * reads to the end of the stream. Keys it does not know, including the start marker, are
     * skipped.
     */
    public void read(BufferedReader reader) {

        String line = "";

        try {
            if (reader == null) {
                return;
            }

            while ((line = reader.readLine()) != null) {
                String type = RMAIO.getType(line, ":");
                String param = RMAIO.getParam(line, ":");

                if (SHARED_WATERSHED_OPTIONS_END.equals(type)) {
                    return;
                } else if ("Shared".equals(type)) {
                    shared = RMAIO.parseBoolean(param, shared);
                } else if ("LocationType".equals(type)) {
                    // An unknown location name makes valueOf throw, and only I/O errors are caught
                    // below.
                    sharedLocation = SharedLocation.valueOf(param);
                } else if ("MasterWkspPath".equals(type)) {
                    masterWkspPath = param;
                }
            }
        } catch (IOException E) {
            System.out.println("SharedWatershedOptions.read: exception " + E);
        }
    }

    /**
     * A local-network share needs a non-empty master path, a server share needs nothing more, and
     * an unshared or unset location gives false.
     */
    public boolean canShareWatershed() {
        if (isShared()) {
            SharedLocation location = getSharedLocation();
            if (SharedLocation.LocalNetwork == location) {
                final String wkspPath = getMasterWkspPath();
                return wkspPath != null && !wkspPath.isEmpty();
            } else if (SharedLocation.CwmsServer == location) {
                return true;
            }
        }
        return false;
    }
}
