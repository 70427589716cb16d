// Hardware security manager: the calls HwSecurityManager makes on it.
package com.calsadex.sdk.system.aidl;

interface IHwSecurityManager {
    int open();
    int close();
    boolean isTampered();
    boolean injectRootCertificate(int certType, in byte[] bufCert, String alias, int format);
    boolean injectPublicKeyCertificate(in byte[] bufCert, String aliasCert, String aliasPrivatekey, int format);
    byte[] getCertificate(int certType, String alias, int format);
    boolean deleteCertificate(int certType, String alias);
    boolean deleteKeyPair(String aliasPrivateKey);
    boolean generateKeyPair(String alias);
    byte[] generateCSR(String aliasPrivateKey, String commonname);
    byte[] doRSAEncrypt(String aliasPrivateKey, in byte[] bufPlain);
    byte[] doRSADecrypt(String aliasPrivateKey, in byte[] bufCrypt);
    byte[] getRandom(int length);
    byte[] queryPrivateKeyLabels();
    byte[] queryCertLabels(int certType);
    int queryPrivateKeyCount();
    int queryCertCount(int certType);
    int clearDefenderStatus();
    int enableDefender(int enable);
}
