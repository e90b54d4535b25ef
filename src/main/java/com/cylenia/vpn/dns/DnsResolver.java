/*
 * Resolves one host name to an IPv4 address over DNS-over-HTTPS. getDnsByteFrame builds a binary
 * DNS query, and dnsRequest POSTs it as application/dns-message to a resolver URL and passes the
 * reply to parseDnsResponse, which returns the first A record as dotted decimal. resolveIps does
 * this on a new thread, trying the servers from getDnsServers in order until one gives a non-blank
 * answer. The address, or an empty string when every server fails, reaches the listener on the
 * main thread through sendResult. The volatile ipResolveInProgress flag is set by resolveIps and
 * cleared by sendResult, so a call made while it is true returns at once.
 */
package com.cylenia.vpn.dns;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {
    private static final String TAG = "DnsResolver";
    private String urlToResolve = "";
    private AddressResolvedListener addressResolvedListener = null;
    private List<String> dnsServers;
    public interface AddressResolvedListener {
        void onAddressesResolved(String ip);
    }
    /**
     * Volatile because resolveIps sets it on the calling thread and sendResult clears it on the
     * worker thread.
     */
    volatile boolean ipResolveInProgress = false;

    public DnsResolver(String urlToResolve, AddressResolvedListener addressResolvedListener){
        this.urlToResolve = urlToResolve;
        this.addressResolvedListener = addressResolvedListener;
        dnsServers = getDnsServers();
    }

    /**
     * Builds a 12-byte DNS header for one question and no other records, then the question itself.
     * Each dot-separated label is written as a length byte plus its UTF-8 bytes, a zero byte ends
     * the name, and type 1 (A) and class 1 (IN) follow. For "a.bc" the name part is 01 'a' 02 'b'
     * 'c' 00.
     */
    private static byte[] getDnsByteFrame(String host) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.writeShort(0x1133); // transaction id
        // 0x0100 sets only the recursion-desired bit, which asks the resolver to follow the lookup
        // through itself.
        dataOutputStream.writeShort(0x0100);//standard
        dataOutputStream.writeShort(0x0001); // question count



        dataOutputStream.writeShort(0x0000); // Answer RRs
        dataOutputStream.writeShort(0x0000); // Authority RRs
        dataOutputStream.writeShort(0x0000); //Additional RRs


        String[] parts = host.split("\\.");
        System.out.println(host +" has "+parts.length+" parts");
        for (int i = 0; i < parts.length; i++) {
            System.out.println("Writing: "+parts[i]);
            byte[] signs = parts[i].getBytes("UTF-8");
            dataOutputStream.writeByte(signs.length);
            dataOutputStream.write(signs);
        }
        dataOutputStream.writeByte(0);
        dataOutputStream.writeShort(0x0001);
        dataOutputStream.writeShort(0x0001);
        return outputStream.toByteArray();
    }

    /**
     * Returns null for null or empty input, and an empty string when the answer count is zero or
     * no A record is found; resolveIps treats both as failure. The question name is walked as
     * length-prefixed labels, while each answer's owner name is read as a single two-byte field,
     * the size of a compression pointer.
     */
    public static String parseDnsResponse(byte[] data) throws IOException {
        if(data == null || data.length == 0){
            return null;
        }

        String responseAddress=null;


        DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
        short hex = inputStream.readShort();
        System.out.println("Transaction ID: 0x" + String.format("%x", hex));

        hex = inputStream.readShort();
        System.out.println("Flags: 0x" + String.format("%x", hex));

        hex = inputStream.readShort();
        System.out.println("Questions: 0x" + String.format("%x", hex));

        short answers = inputStream.readShort();
        System.out.println("Answers RRs: 0x" + String.format("%x", answers));

        hex = inputStream.readShort();
        System.out.println("Authority RRs: 0x" + String.format("%x", hex));

        hex = inputStream.readShort();
        System.out.println("Additional RRs: 0x" + String.format("%x", hex));

        // The other header fields are only logged; only the answer count decides anything.
        if(answers == 0){
            return "";
        }

        byte size = (byte) 0;
        do {
            size = inputStream.readByte();
            if (size > 0) {
                byte[] record = new byte[size];
                for (int i = 0; i < size; i++) {
                    record[i] = inputStream.readByte();
                }
                System.out.println("Record: "+new String(record, "UTF-8"));
            }
        } while (size > 0);

        hex = inputStream.readShort();
        System.out.println("Record Type: 0x"+ String.format("%x",hex));

        hex = inputStream.readShort();
        System.out.println("Class: 0x"+ String.format("%x",hex));

        short type;
        int l;
        int len = 0;
        // An alias (CNAME) answer can come before the address (A) answer: its data is skipped
        do {
            // len is 0 on the first pass, and later passes skip the previous record's data by its
            // RDLENGTH.
            inputStream.skipBytes(len);

            hex = inputStream.readShort();
            System.out.println("Field: 0x"+String.format("%x", hex));

            type = inputStream.readShort();
            System.out.println("Type: 0x"+String.format("%x", type));

            hex = inputStream.readShort();
            System.out.println("Class: 0x"+String.format("%x",hex));

            l = inputStream.readInt();
            System.out.println("TTL: 0x"+String.format("%x",l));

            hex = inputStream.readShort();
            len = hex;
            System.out.println("Len: 0x"+String.format("%x",hex));
        } while (type != 1 && --answers > 0);

        // Example: with answers = 2, a CNAME then an A, the first pass reads type 5 and --answers
        // leaves 1. A second pass then skips the CNAME data and reads type 1. If the count runs
        // out first, type stays non-A and an empty string is returned.
        if (type != 1) {
            return "";
        }

        StringBuilder strb;

        System.out.print("Address: ");
        strb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i>0) {
                strb.append(".");
            }
            l = (inputStream.readByte() & 0xFF);
            strb.append("" + String.format("%d",l));
        }
        responseAddress = strb.toString();



        return responseAddress;
    }

    /**
     * Sends the query as the POST body with 3-second connect and read timeouts, then reads the
     * whole reply in 1024-byte chunks before parsing. Network failures, timeouts and HTTP error
     * statuses reach the caller as IOException.
     */
    private String dnsRequest(String dnsServer, String host) throws IOException {
        URL url = new URL(dnsServer);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setConnectTimeout(3 * 1000);
        connection.setReadTimeout(3 * 1000);
        connection.setRequestProperty("content-type", "application/dns-message");
        connection.setRequestProperty("accept", "application/dns-message");

        connection.setDoOutput(true);
        try (OutputStream os = connection.getOutputStream()) {
            byte[] input = getDnsByteFrame(host);
            os.write(input, 0, input.length);
        }
        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int nRead;
        while ((nRead = inputStream.read(data,0,1024)) != -1) {
            byteArrayOutputStream.write(data, 0, nRead);
        }
        byteArrayOutputStream.flush();
        return parseDnsResponse(byteArrayOutputStream.toByteArray());
    }

    /**
     * Resolver endpoints, in the order resolveIps tries them.
     */
    private List<String> getDnsServers(){
        List<String> dns = new ArrayList<>();
        dns.add("https://8.8.4.4/dns-query");
        dns.add("https://8.8.8.8/dns-query");
        dns.add("https://1.1.1.1/dns-query");

        return dns;
    }

    /**
     * Otherwise a new thread asks each server in turn. An IOException is printed and the loop
     * moves to the next server, and the first non-blank address ends the loop.
     */
    public void resolveIps(){
        if(ipResolveInProgress){
            return;
        }

        ipResolveInProgress = true;
        new Thread() {
            @Override
            public void run() {
                String response = "";
                for (int i = 0; i < dnsServers.size(); i++) {
                    try {
                        response = dnsRequest(dnsServers.get(i), urlToResolve);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (response != null && !response.isBlank()) {
                        sendResult(response);
                        return;
                    }
                }
                // Reached only when every server failed or answered blank, so the listener still
                // gets a call, with "".
                sendResult("");
            }
        }.start();
    }


    /**
     * The callback is posted to the main looper, but the flag is cleared at once on the worker
     * thread, so a new resolveIps can start before the listener has run. With no listener the flag
     * is still cleared.
     */
    private void sendResult(String ip){
        if(addressResolvedListener !=null){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> addressResolvedListener.onAddressesResolved(ip));
        }
        ipResolveInProgress = false;
    }
}
