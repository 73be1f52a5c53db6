package org.zalvilix.muzutozvednout.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Per-instance in-memory cache of downloaded text keyed by URL, with a global pause on downloads
 * after failures.
 */
public class CachedDownloader
{
    MyApp app;
    long downloadsDisabledUntil = 0;
    long defaultDisableSeconds = 60 * 60; //1 hour
    HashMap<String, CacheItem> cache = new HashMap<>();

    public CachedDownloader(MyApp app)
    {
        this.app = app;
    }

    public void disableDownloads(long seconds)
    {
        // Zero means the default of one hour; for example 120 pauses downloads for 120000 ms.
        if (seconds == 0)
            seconds = defaultDisableSeconds;

        downloadsDisabledUntil = System.currentTimeMillis() + seconds * 1000;
    }

    public String query(String url, boolean canDownload, Long cacheTTLSeconds)
    {
        final Long now = System.currentTimeMillis();
        CacheItem cache = this.cache.get(url);
        // Fresh cache entries are returned even when downloading is disabled or paused.
        if ((cache != null) && (now < cache.expiry))
        {
            //return cached data
            Logger.info("CachedDownloader.query Returning cached data for " + url);
            return cache.content;
        }

        if (!canDownload)
        {
            Logger.info("CachedDownloader.query cant download..return null!");
            return null; //download disabled
        }

        // Zero means downloads were never paused.
        if (downloadsDisabledUntil != 0)
        {
            if (now < downloadsDisabledUntil)
            {
                Logger.info("CachedDownloader.query download is disabled! Return null!");
                return null;
            }
        }

        try
        {
            URL urlClass = new URL(url);

            Logger.info("CachedDownloader.query  Downloading data " + url);

            URLConnection conn = urlClass.openConnection();
            // Each of connect and read waits at most three seconds, which bounds the delay added
            // to call screening.
            conn.setReadTimeout(3000 /* milliseconds */);
            conn.setConnectTimeout(3000);
            conn.setUseCaches(false);

            DataInputStream reader = new DataInputStream(conn.getInputStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[10240]; // 10 kByte
            int readed;
            try
            {
                while ((readed = reader.read(buffer)) != -1)
                {
                    baos.write(buffer, 0, readed);
                }
            }
            finally
            {
                reader.close();
            }
            byte[] responseBytes = baos.toByteArray();

            // The whole body is buffered and decoded as UTF-8 regardless of the server's declared
            // charset.
            String response = new String(responseBytes, "UTF-8");

            if (cache == null)
            {
                cache = new CacheItem();
                this.cache.put(url, cache);
                Logger.info("CachedDownloader.query Creating new item");
            }

            cache.url = url;
            cache.content = response;
            // Expiry counts from the query start, so a TTL of 60 expires 60000 ms after the
            // request began, not after the download finished.
            cache.expiry = now + cacheTTLSeconds * 1000;
            Logger.info("CachedDownloader.query Returning updated item");
            return response;
        }
        catch(Exception ex)
        {
            Logger.logException(ex);
            // On failure a stale entry is preferred over nothing; without one the method returns
            // null.
            if (cache!=null)
            {
                Logger.info("CachedDownloader.query Returning outdated cache item");
                return cache.content;
            }
        }
        return null;
    }

    class CacheItem
    {
        String url;
        String content;
        Long expiry;
    }
}
