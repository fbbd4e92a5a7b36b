package util.collect.source;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import util.collect.list.CodedException;
import util.collect.list.GrowableList;
import util.collect.list.Result;
import util.collect.list.Route;

/**
 * Reads a signature list (one package name a line) and builds the {@link Route} of a request: the
 * option slot that the request names holds the names installed on the device, and the mode carries
 * the slot's bit (slot type >> 15) when any was found.
 */
public final class StreamReader {

    /**
     * @param context the application's context
     * @param request a request id that {@link Verifier#verify(int)} accepted
     * @param stream  the signature list, may be null (nothing to look for)
     * @return the {@link Route} built for the request
     * @throws CodedException (code 104) if the stream cannot be read
     */
    public Object read(Context context, int request, InputStream stream) throws CodedException {
        int type = request & ~0xFF;
        GrowableList<Result> found = new GrowableList<Result>();
        if (stream != null) {
            PackageManager packages = context.getPackageManager();
            try {
                BufferedReader lines = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                    String name = line.trim();
                    if (!name.isEmpty() && isInstalled(packages, name)) {
                        found.add(new Result(name));
                    }
                }
            } catch (IOException e) {
                throw new CodedException(104, e.getMessage());
            }
        }
        return new Route.Builder()
                .setMode(found.isEmpty() ? 0 : type >> 15)
                .addOption(type, found)
                .build();
    }

    private static boolean isInstalled(PackageManager packages, String name) {
        try {
            packages.getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
