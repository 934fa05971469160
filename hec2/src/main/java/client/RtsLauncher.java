/*
 * Runnable that constructs the RTS application from the arguments, then passes them to
 * RTS.checkAndRunAutoForecast when there are at least two.
 */
package client;

final class RtsLauncher implements Runnable {
    final String[] args;

    RtsLauncher(String[] args) {
        this.args = args;
    }

    public void run() {

        new RTS(args);

        if (args.length > 1){
            RTS.checkAndRunAutoForecast(args);
        }
    }
}
