package unnamed;

// Description: Delayed retry of the weather API key fetch (mode 8, the only one used)

public final class RetryTask implements Runnable {
    public final WeatherApiManager.ApiKeyCallback callback;
    public final int retryCount;
    public final int mode;

    public RetryTask(WeatherApiManager.ApiKeyCallback callback, int retryCount, int mode) {
        this.callback = callback;
        this.retryCount = retryCount;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Each run asks again with the count one higher: a task made with 2 fetches with 3.
        WeatherApiManager.fetchApiKey(callback, retryCount + 1);
    }
}
