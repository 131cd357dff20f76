/*
 * Holds the remote PACS endpoint (host, port, called AE title) and the local device name, AE title
 * and bind address that DicomConnection reads while building its device and association request;
 * Spring fills each field through its setter.
 */
package pl.edu.sybeto.jaws.pacs.client.dicom;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Getter;

/**
 * Bound from dicom.* properties. The values are read once, when a DicomConnection is built.
 */
@Component
@ConfigurationProperties(prefix = "dicom")
public class DicomProperties {

    @Getter
    private int aePort;
    @Getter
    private String aeHost;
    /**
     * Sent as the called AE title in the association request, while localAeTitle names the local
     * application entity.
     */
    @Getter
    private String aeTitle;

    @Getter
    private String localDeviceName;

    @Getter
    private String localAeTitle;

    /**
     * Passed to Connection.setClientBindAddress to choose the local address for the outgoing
     * connection.
     */
    @Getter
    private String localBindAddress;

    public void setAePort(int aePort) {
        this.aePort = aePort;
    }

    public void setAeHost(String aeHost) {
        this.aeHost = aeHost;
    }

    public void setAeTitle(String aeTitle) {
        this.aeTitle = aeTitle;
    }

    public void setLocalDeviceName(String localDeviceName) {
        this.localDeviceName = localDeviceName;
    }

    public void setLocalAeTitle(String localAeTitle) {
        this.localAeTitle = localAeTitle;
    }

    public void setLocalBindAddress(String localBindAddress) {
        this.localBindAddress = localBindAddress;
    }

}
