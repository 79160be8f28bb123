package com.cynetia;

import com.cynetia.standin.StandInServer;

/** Starts the backend stand-in server (stubs/server) once, puts its store back to the data file for each test, and points the app's ServerConfig at it. */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {}

    public static synchronized StandInServer start() {
        try {
            if (server == null) {
                server = StandInServer.start(Integer.getInteger("standin.port", 0));
            }
            server.store().reset();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ServerConfig.setBASE_URL(server.baseUrl());
        ServerConfig.setIFSC_URL(server.baseUrl() + "ifsc/api/");
        ServerConfig.setPUSH_URL(server.baseUrl() + "fcm/send");
        ServerConfig.setSTORAGE_URL(server.baseUrl() + "storage/");
        return server;
    }
}
