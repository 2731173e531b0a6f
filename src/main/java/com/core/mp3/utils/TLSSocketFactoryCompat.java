/*
 * An SSLSocketFactory that delegates to the platform's default TLS socket factory. Each
 * createSocket overload passes the new socket through enableTLSOnSocket before returning it, which
 * limits the enabled protocols to TLS 1.1 and 1.2. The cipher-suite queries pass straight to the
 * delegate. getInstance hands out one shared instance.
 */
package com.core.mp3.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactoryCompat extends SSLSocketFactory {
  private final SSLSocketFactory internalSSLSocketFactory;
  private static TLSSocketFactoryCompat instance;

  public TLSSocketFactoryCompat() throws KeyManagementException, NoSuchAlgorithmException {
    // Null key managers, trust managers and random source make init fall back to the platform
    // defaults.
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, null, null);
    internalSSLSocketFactory = context.getSocketFactory();
  }

  /**
   * The instance is created on the first call and the same one is returned afterwards. A
   * construction exception reaches the caller and leaves the field null, so the next call tries
   * again.
   */
  public static TLSSocketFactoryCompat getInstance()
          throws NoSuchAlgorithmException, KeyManagementException {
    if (instance != null) {
      return instance;
    }

    instance = new TLSSocketFactoryCompat();

    return instance;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return internalSSLSocketFactory.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return internalSSLSocketFactory.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket() throws IOException {
    return enableTLSOnSocket(internalSSLSocketFactory.createSocket());
  }

  @Override
  public Socket createSocket(
          Socket s, String host, int port, boolean autoClose) throws IOException {
    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
          throws IOException {
    return enableTLSOnSocket(
            internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
          throws IOException {
    return enableTLSOnSocket(
            internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
  }

  /**
   * setEnabledProtocols replaces the whole list, so any other protocol is off for that socket.
   * Sockets that are not SSLSockets are returned unchanged.
   */
  private Socket enableTLSOnSocket(Socket socket) {
    if (socket instanceof SSLSocket) {
      ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
    }
    return socket;
  }
}
