/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A DICOM device: its connections, its application entities and the executor that reads their
 * associations.
 */
public class Device {

    private final String deviceName;
    private final List<Connection> connections = new ArrayList<>();
    private final List<ApplicationEntity> applicationEntities = new ArrayList<>();
    private Executor executor;
    private ScheduledExecutorService scheduledExecutor;

    public Device(String deviceName) {
        this.deviceName = deviceName;
    }

    public void addConnection(Connection conn) {
        connections.add(conn);
    }

    public void addApplicationEntity(ApplicationEntity ae) {
        ae.setDevice(this);
        applicationEntities.add(ae);
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setScheduledExecutor(ScheduledExecutorService scheduledExecutor) {
        this.scheduledExecutor = scheduledExecutor;
    }
}
