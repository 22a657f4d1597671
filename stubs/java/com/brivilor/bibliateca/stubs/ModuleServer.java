/*
 * Stand-in for the module host (https://modules.example/uploads/, its twin downloads.example and the
 * mirror), which no machine reaches. It serves real files over loopback only (127.0.0.1, a free
 * port): /uploads/sources/modules_links.json is the given catalogue, /uploads/<folder>/<file> is
 * <modules>/<folder>/<file> (the modules data/build-assets.sh builds); anything else is a 404.
 * Point the app at it with the setting "servidor_modulos" = url().
 */
package com.brivilor.bibliateca.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ModuleServer {

    private final HttpServer server;

    public ModuleServer(File modules, File catalogue) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uploads/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/uploads/".length());
            File file = path.equals("sources/modules_links.json") ? catalogue : new File(modules, path);
            boolean inside = file == catalogue
                    || file.getCanonicalPath().startsWith(modules.getCanonicalPath() + File.separator);
            send(exchange, inside && file.isFile() ? file : null);
        });
        server.start();
    }

    private static void send(HttpExchange exchange, File file) throws IOException {
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }

    /** The address to put in the setting "servidor_modulos": http://127.0.0.1:<port>/uploads/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/uploads/";
    }

    public void stop() {
        server.stop(0);
    }
}
