package com.zalsalor.news.india.telugu;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;

/**
 * Ad hosts, read from the asset adhosts.txt, one host a line.
 */
public class AdHosts
{
    /**
     * Entries are lower-cased and trimmed; blank lines never enter the set.
     */
    HashSet<String> hosts = new HashSet<String>();

    public AdHosts(Context cxt)
    {
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(cxt.getAssets().open("adhosts.txt")));
            String line;
            while ((line = br.readLine()) != null)
            {
                line = line.trim().toLowerCase();
                if (line.length() > 0) hosts.add(line);
            }
            br.close();
        }
        catch (Exception e)
        {
            // A missing or unreadable asset keeps only the hosts read so far, possibly none, and
            // isAdUrl then matches only those.
            e.printStackTrace();
        }
    }

    /**
     * True when the url's host is a listed host or a subdomain of one.
     */
    public boolean isAdUrl(String url)
    {
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        // Drops one whole leading label per pass. For example, "ads.g.doubleclick.net" tries
        // itself, then "g.doubleclick.net", "doubleclick.net" and "net". "notdoubleclick.net"
        // never becomes "doubleclick.net".
        while (true)
        {
            if (hosts.contains(host)) return true;
            int dot = host.indexOf('.');
            if (dot < 0) return false;
            host = host.substring(dot + 1);
        }
    }
}
