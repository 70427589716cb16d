/*
 * Checks the sub-managers that SystemManager builds on the binders ISystemManager's getters
 * return; each binder is a child FakeDevice of server.system, named after its getter. Each test
 * programs answers on that child, calls the Java manager, and checks the results, the arguments it
 * received and how values are converted along the way. It covers the permission gates (via
 * without() from SystemManagerTest), the byte layout of RSA public keys, the re-import of a stored
 * public key into slot 255 before a public-key operation, and APN strings built from the SIM
 * operator. Failing calls give -1, null or false.
 */
package com.calsadex.sdk.system;

import static com.calsadex.sdk.system.SystemManagerTest.without;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.telephony.TelephonyManager;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.server.FakeDevice;
import com.calsadex.sdk.system.net.NetManager;

import org.junit.Test;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

/** The sub-managers of SystemManager on the stand-ins that ISystemManager's getters answer with. */
public class SubManagersTest extends StandInTest {
	/**
	 * Three distinct arrays, so assertSame proves a manager returns the service's array object
	 * itself.
	 */
	static final byte[] A = {1, 2, 3}, B = {4, 5}, C = {6};

	/**
	 * Fills n bytes counting up from first, cut to a byte: bytes(256, 0x80) gives 0x80 to 0xFF,
	 * then 0x00 to 0x7F.
	 */
	static byte[] bytes(int n, int first) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) (first + i);
		}
		return b;
	}

	@Test
	public void hwSecurityManager() {
		HwSecurityManager hw = manager.getHwSecurityManager();
		FakeDevice d = server.system.child("getHwScurityManager");
		// clearDefenderStatus answers 0 then -1, which the manager turns into true then false.
		d.answer("open", 1).answer("close", 2).answer("isTampered", true).answer("clearDefenderStatus", 0, -1)
				.answer("enableDefender", 0).answer("queryPrivateKeyCount", 3).answer("queryCertCount", 4);
		for (String m : new String[] {"injectRootCertificate", "injectPublicKeyCertificate", "deleteCertificate",
				"deleteKeyPair", "generateKeyPair"}) {
			d.answer(m, true);
		}
		d.answer("getCertificate", A).answer("generateCSR", B).answer("doRSAEncrypt", C).answer("doRSADecrypt", A)
				.answer("getRandom", B).answer("queryPrivateKeyLabels", C).answer("queryCertLabels", A);
		assertEquals(1, hw.open());
		assertTrue(hw.isTampered());
		assertTrue(hw.clearDefenderStatus());
		assertFalse(hw.clearDefenderStatus());
		assertTrue(hw.enableDefender(true));
		// The boolean true reaches the service as 1.
		assertEquals(1, d.last("enableDefender")[0]);
		assertTrue(hw.injectRootCertificate(HwSecurityManager.CERT_TYPE_APPROOT, C, "root", HwSecurityManager.FORMAT_PEM));
		// CERT_TYPE_APPROOT arrives as 3 and FORMAT_PEM as 0; FORMAT_DER arrives as 1 below.
		assertArrayEquals(new Object[] {3, C, "root", 0}, d.last("injectRootCertificate"));
		assertTrue(hw.injectPublicKeyCertificate(B, "cert", "key", HwSecurityManager.FORMAT_DER));
		assertArrayEquals(new Object[] {B, "cert", "key", 1}, d.last("injectPublicKeyCertificate"));
		assertSame(A, hw.getCertificate(3, "root", 0));
		assertArrayEquals(new Object[] {3, "root", 0}, d.last("getCertificate"));
		assertTrue(hw.generateKeyPair("key"));
		assertSame(B, hw.generateCSR("key", "terminal"));
		assertArrayEquals(new Object[] {"key", "terminal"}, d.last("generateCSR"));
		assertSame(C, hw.doRSAEncrypt("key", A));
		assertArrayEquals(new Object[] {"key", A}, d.last("doRSAEncrypt"));
		assertSame(A, hw.doRSADecrypt("key", C));
		assertSame(B, hw.getRandom(16));
		assertEquals(16, d.last("getRandom")[0]);
		assertSame(C, hw.queryPrivateKeyLabels());
		assertSame(A, hw.queryCertLabels(3));
		assertEquals(3, hw.queryPrivateKeyCount());
		assertEquals(4, hw.queryCertCount(3));
		assertTrue(hw.deleteCertificate(3, "root"));
		assertTrue(hw.deleteKeyPair("key"));
		assertEquals("key", d.last("deleteKeyPair")[0]);
		assertEquals(2, hw.close());

		// After these calls fail, ints give -1 and arrays null.
		d.fail("open", "isTampered", "queryCertCount", "getRandom");
		assertEquals(-1, hw.open());
		assertTrue(hw.isTampered()); // a failed check counts as tampered
		assertEquals(-1, hw.queryCertCount(3));
		assertNull(hw.getRandom(8));
	}

	// -1001 (or false / null) without the permission, with no call on the service
	@Test
	public void hwSecurityManagerPermissions() {
		HwSecurityManager hw = manager.getHwSecurityManager();
		FakeDevice d = server.system.child("getHwScurityManager");
		// Each block runs with the named permission withheld; the gated calls return at once
		// without touching the service.
		without("CLOUDPOS_SAFE_MODULE_READONLY", () -> {
			assertEquals(-1001, hw.open());
			assertEquals(-1001, hw.close());
			assertEquals(-1001, hw.queryPrivateKeyCount());
			assertEquals(-1001, hw.queryCertCount(3));
			assertFalse(hw.isTampered());
			assertNull(hw.getCertificate(3, "root", 0));
			assertNull(hw.doRSAEncrypt("key", A));
			assertNull(hw.getRandom(8));
			hw.deleteKeyPair("key"); // needs only CLOUDPOS_SAFE_MODULE_DELETE
		});
		without("CLOUDPOS_SAFE_MODULE_INJECT", () -> {
			assertFalse(hw.injectRootCertificate(3, A, "root", 0));
			assertFalse(hw.generateKeyPair("key"));
			assertNull(hw.generateCSR("key", "terminal"));
			assertFalse(hw.enableDefender(false)); // the read-only permission does not bypass the defender
		});
		without("CLOUDPOS_SAFE_MODULE_DELETE", () -> {
			assertFalse(hw.deleteCertificate(3, "root"));
			assertFalse(hw.deleteKeyPair("key"));
			assertFalse(hw.clearDefenderStatus()); // nor clear the tamper records
		});
		// The only service call across all three blocks is deleteKeyPair, made in the block that
		// withheld only the read-only permission.
		assertEquals(1, d.calls.size());
		assertEquals(1, d.calls("deleteKeyPair").size());
		// With the read-only permission listed here, open reaches the service even while that
		// permission is withheld.
		SystemManager.setPermEnable(new String[] {"android.permission.CLOUDPOS_SAFE_MODULE_READONLY"});
		try {
			without("CLOUDPOS_SAFE_MODULE_READONLY", () -> assertEquals(0, hw.open()));
		} finally {
			// Reset in finally so the next test does not inherit the list.
			SystemManager.setPermEnable(null);
		}
	}

	@Test
	public void hwSecurityManagerV2() {
		HwSecurityManagerV2 v2 = manager.getHwSecurityManagerV2();
		FakeDevice d = server.system.child("getHwScurityManagerV2");
		byte[] key = bytes(65, 10), plain = bytes(20, 100);
		// The public key is answered as 65 bytes, then null, then empty, then 65 bytes again; the
		// import answers 0 and then -5.
		d.answer("hsm_get_publickey", key, null, new byte[0], key).answer("hsm_calc_use_publickey", A)
				.answer("hsm_import_publickey", 0, -5);
		assertSame(A, v2.encryptByPublicKey(7, plain, 20));
		assertEquals(7, d.last("hsm_get_publickey")[0]);
		Object[] imported = d.last("hsm_import_publickey");
		// The first call fetches key 7, imports its first 64 bytes into slot 255 as SM2, then
		// encrypts through slot 255.
		assertEquals(255, imported[0]);
		assertEquals(HwSecurityManagerV2.AlgType.SM2, imported[1]);
		assertArrayEquals(Arrays.copyOf(key, 64), (byte[]) imported[2]);
		assertArrayEquals(new Object[] {255, plain, 20}, d.last("hsm_calc_use_publickey"));
		assertNull(v2.encryptByPublicKey(7, plain, 20)); // no key
		assertNull(v2.encryptByPublicKey(7, plain, 20)); // empty key
		// A null or empty key stops before the import, so only the first and fourth calls import;
		// the fourth import gets -5, so no encryption follows.
		assertEquals(1, d.calls("hsm_import_publickey").size());
		assertNull(v2.encryptByPublicKey(7, plain, 20)); // slot 255 refused
		assertEquals(1, d.calls("hsm_calc_use_publickey").size());

		// The device writes 8 bytes into out and answers 8.
		d.answer("hsm_crypt", 8).fill("hsm_crypt", bytes(8, 50));
		byte[] out = new byte[8];
		assertEquals(8, v2.crypt(1, B, C, plain, out, 0));
		assertArrayEquals(bytes(8, 50), out);
		assertArrayEquals(new Object[] {1, B, C, plain, out, 0}, d.last("hsm_crypt"));

		d.answer("hsm_select", 1).answer("hsm_genkey", 2).answer("hsm_import_privatekey", 3)
				.answer("hsm_import_secretkey", 4).answer("hsm_calc_use_secretkey", A).answer("hsm_calc_hash", B)
				.answer("hsm_calc_use_privatekey", C).answer("sign", A).answer("sign2psbc", B)
				.answer("verify", true).answer("verify2psbc", true);
		assertEquals(1, v2.select(2));
		assertEquals(2, v2.genKey(2, 0x0C, 256));
		assertArrayEquals(new Object[] {2, 0x0C, 256}, d.last("hsm_genkey"));
		assertEquals(3, v2.importPrivateKey(2, 0x0C, B));
		assertEquals(4, v2.importSecretKey(3, 1, B, 2));
		assertArrayEquals(new Object[] {3, 1, B, 2}, d.last("hsm_import_secretkey"));
		assertSame(A, v2.calcUseSecretKey(3, C, 1));
		assertSame(B, v2.calcHash(0, plain, HwSecurityManagerV2.HashType.HASH_SM3));
		// HASH_SM3 arrives at the service as 0x15.
		assertArrayEquals(new Object[] {0, plain, 0x15}, d.last("hsm_calc_hash"));
		assertSame(C, v2.decryptByPrivateKey(2, A, 3));
		assertArrayEquals(new Object[] {2, A, 3}, d.last("hsm_calc_use_privatekey"));
		assertSame(A, v2.sign(2, plain));
		assertTrue(v2.verify(2, plain, A));
		assertArrayEquals(new Object[] {2, plain, A}, d.last("verify"));
		assertSame(B, v2.sign2psbc(2, plain));
		assertTrue(v2.verify2psbc(2, plain, B));
		assertArrayEquals(new Object[] {2, plain, B}, d.last("verify2psbc"));

		d.fail("hsm_crypt", "sign", "verify");
		assertEquals(-1, v2.crypt(1, B, C, plain, out, 0));
		assertNull(v2.sign(2, plain));
		assertFalse(v2.verify(2, plain, A));
	}

	@Test
	public void hwSecurityFactory() {
		HwSecurityFactory f = manager.getSystemManager().getHwSecurityFactory();
		FakeDevice d = server.system.child("getIHwSecurityFactory");
		int sm2 = HwSecurityFactory.KeyType.SM2;
		d.answer("hsm_genkey", 1).answer("hsm_import_privatekey", 2).answer("hsm_import_publickey", 3)
				.answer("hsm_get_publickey", A).answer("hsm_calc_use_publickey", B).answer("hsm_calc_use_privatekey", C)
				.answer("hsm_calc_hash", A).answer("sign", B).answer("verify", true);
		assertEquals(1, f.genKey(4, sm2, 256));
		// KeyType.SM2 arrives at the service as 12.
		assertArrayEquals(new Object[] {4, 12, 256}, d.last("hsm_genkey"));
		assertEquals(2, f.importPrivateKey(4, sm2, C));
		assertArrayEquals(new Object[] {4, 12, C}, d.last("hsm_import_privatekey"));
		assertEquals(3, f.importPublicKey(5, sm2, B));
		assertSame(A, f.getPublicKey(5, sm2));
		assertArrayEquals(new Object[] {5, 12}, d.last("hsm_get_publickey"));
		assertSame(B, f.encryptByPublicKey(5, sm2, C, 1));
		assertArrayEquals(new Object[] {5, 12, C, 1}, d.last("hsm_calc_use_publickey"));
		assertSame(C, f.decryptByPrivateKey(4, sm2, B, 2));
		assertArrayEquals(new Object[] {4, 12, B, 2}, d.last("hsm_calc_use_privatekey"));
		assertSame(A, f.calcHash(0, C, HwSecurityFactory.HashType.HASH_SM3));
		assertSame(B, f.sign(4, sm2, C));
		assertTrue(f.verify(5, sm2, C, B));
		assertArrayEquals(new Object[] {5, 12, C, B}, d.last("verify"));
		d.fail("hsm_genkey", "sign", "verify");
		assertEquals(-1, f.genKey(4, sm2, 256));
		assertNull(f.sign(4, sm2, C));
		assertFalse(f.verify(5, sm2, C, B));
	}

	@Test
	public void rsaManager() throws Exception {
		RSAManager rsa = manager.getSystemManager().getRsaManager();
		FakeDevice d = server.system.child("getIRSAManager");
		byte[] m = bytes(256, 0x80); // top bit set: BigInteger adds a sign byte that the layout drops
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new RSAPublicKeySpec(new BigInteger(1, m), BigInteger.valueOf(65537)));
		d.answer("hsm_genkey", 0).answer("hsm_import_publickey", 0);
		assertEquals(0, rsa.genKey(2, 2048));
		assertArrayEquals(new Object[] {2, RSAManager.RSA, 2048}, d.last("hsm_genkey"));
		assertEquals(0, rsa.importPublicKey(2, key));
		Object[] call = d.last("hsm_import_publickey");
		assertEquals(2, call[0]);
		assertEquals(RSAManager.RSA, call[1]);
		byte[] data = (byte[]) call[2];
		// The expected layout is 264 bytes: a 4-byte little-endian modulus length (256 is 00 01 00
		// 00), the 256 modulus bytes from offset 4, then the exponent 65537 as four bytes 00 01 00
		// 01 at offsets 260 to 263.
		byte[] want = new byte[264];
		want[1] = 1; // length 256, little-endian
		System.arraycopy(m, 0, want, 4, 256);
		want[261] = 1;
		want[263] = 1; // exponent 01 00 01 at the end
		assertArrayEquals(want, data);

		// Feeding the same bytes back gives a key with the same modulus and exponent.
		d.answer("hsm_get_publickey", data);
		RSAPublicKey back = rsa.getPublicKey(2);
		assertEquals(key.getModulus(), back.getModulus());
		assertEquals(key.getPublicExponent(), back.getPublicExponent());
		assertEquals(2, d.last("hsm_get_publickey")[0]);
		d.answer("hsm_get_publickey", new byte[264], b(6, 0, 0, 0, 1, 2, 3, 4), null);
		assertNull(rsa.getPublicKey(2)); // length 0
		assertNull(rsa.getPublicKey(2)); // longer than what follows the prefix
		assertNull(rsa.getPublicKey(2)); // no key

		// public-key operations re-import the stored key into slot 0xFF
		d.calls.clear();
		// The public-key calc answers A and then B, one per call; the private-key calc answers C
		// each time.
		d.answer("hsm_get_publickey", data).answer("hsm_calc_use_publickey", A, B).answer("hsm_calc_use_privatekey", C);
		assertSame(A, rsa.encryptByPublicKey(3, B));
		// The stored key bytes are imported unchanged into slot 0xFF, and the operation then runs
		// on slot 0xFF with 0 as the last argument.
		assertArrayEquals(new Object[] {0xFF, RSAManager.RSA, data}, d.last("hsm_import_publickey"));
		assertArrayEquals(new Object[] {0xFF, B, 0}, d.last("hsm_calc_use_publickey"));
		assertSame(B, rsa.decryptByPublicKey(3, A));
		assertEquals(3, d.last("hsm_get_publickey")[0]);
		assertSame(C, rsa.encryptByPrivateKey(3, A));
		// Private-key operations use the key index 3 directly, with no import.
		assertArrayEquals(new Object[] {3, A, 0}, d.last("hsm_calc_use_privatekey"));
		assertSame(C, rsa.decryptByPrivateKey(3, B));
		d.answer("hsm_import_publickey", -1);
		// A failed re-import gives null before any calc.
		assertNull(rsa.encryptByPublicKey(3, B));
		d.answer("hsm_get_publickey", new byte[0]);
		assertNull(rsa.decryptByPublicKey(3, B));
		// Three imports (two successful, one failed) and two calcs; the empty key stops before the
		// import.
		assertEquals(3, d.calls("hsm_import_publickey").size());
		assertEquals(2, d.calls("hsm_calc_use_publickey").size());
	}

	@Test
	public void netManager() {
		NetManager net = manager.getNetworkManager();
		FakeDevice d = server.system.child("getNetManager");
		d.answer("setEthernetEnable", 1).answer("setConnectionType", 2).answer("setStaticIpAddress", 3)
				.answer("setSubNetMask", 4).answer("setGatewayAddress", 5).answer("setDNSAddress", 6)
				.answer("getStaticIp", "192.168.1.20").answer("setApn", true).answer("setApnConnect", true)
				.answer("insertAPN", 7).answer("deleteAPN", 8).answer("setDefaultAPN", 9)
				.answer("getAPNID", new int[] {11, 12}).answer("setDataNetworkPassageway", 10);
		assertEquals(1, net.setEthernetEnable(true));
		assertEquals(2, net.setConnectionType(NetManager.ETHERNET_TYPE_STATIC));
		// Any type other than DHCP or static gives -1 without a service call.
		assertEquals(-1, net.setConnectionType(2)); // neither DHCP nor static
		assertEquals(1, d.calls("setConnectionType").size());
		assertEquals(3, net.setStaticIpAddress("192.168.1.20"));
		assertEquals("192.168.1.20", d.last("setStaticIpAddress")[0]);
		assertEquals(4, net.setSubNetMask("255.255.255.0"));
		assertEquals(5, net.setGatewayAddress("192.168.1.1"));
		assertEquals("192.168.1.1", d.last("setGatewayAddress")[0]);
		assertEquals(6, net.setDNSAddress("8.8.8.8"));
		assertEquals("192.168.1.20", net.getStaticIp());

		ContentValues apn = new ContentValues();
		apn.put("apn", "cmnet");
		assertTrue(net.setApnConnect(apn));
		// setApnConnect passes the same ContentValues object to the service's setApn.
		assertSame(apn, d.last("setApn")[0]);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimOperator("46001");
		assertTrue(net.setDefaultApn("cmnet"));
		// The SIM operator is split into its first three digits and the rest, and joined after 1
		// and the APN name with &&&& between the parts.
		assertEquals("1&&&&cmnet&&&&460&&&&01", d.last("setApnConnect")[0]);
		shadowOf(tm).setSimOperator("310260"); // a three-digit MNC
		assertTrue(net.setDefaultApn("cmnet"));
		assertEquals("1&&&&cmnet&&&&310&&&&260", d.last("setApnConnect")[0]);
		shadowOf(tm).setSimOperator("");
		assertFalse(net.setDefaultApn("cmnet")); // no SIM
		// Only the two calls with a SIM operator reached the service.
		assertEquals(2, d.calls("setApnConnect").size());
		assertEquals(7, net.insertAPN(apn));
		assertEquals(8, net.deleteAPN(3));
		assertEquals(3, d.last("deleteAPN")[0]);
		assertEquals(9, net.setDefaultAPN(4));
		assertArrayEquals(new int[] {11, 12}, net.getAPNID("cmnet"));
		assertEquals("cmnet", d.last("getAPNID")[0]);
		d.answer("getDefaultApn", apn);
		assertSame(apn, net.getDefaultApn());
		assertEquals(10, net.setDataNetworkPassageway(1, true));
		assertArrayEquals(new Object[] {1, true}, d.last("setDataNetworkPassageway"));
		// Once these calls fail, ints give -1 and objects null.
		d.fail("setEthernetEnable", "getStaticIp", "insertAPN", "getDefaultApn");
		assertEquals(-1, net.setEthernetEnable(false));
		assertNull(net.getStaticIp());
		assertEquals(-1, net.insertAPN(apn));
		assertNull(net.getDefaultApn());
	}

	@Test
	public void deviceInfoManager() {
		DeviceInfoManager info = manager.getDeviceInfoManager();
		FakeDevice d = server.system.child("getDeviceInfoManager");
		// The index 5 is forwarded and the array comes back as the same object; after a failure
		// the result is null.
		d.answer("getDeviceInfo", A);
		assertSame(A, info.getDeviceInfo(5));
		assertEquals(5, d.last("getDeviceInfo")[0]);
		d.fail("getDeviceInfo");
		assertNull(info.getDeviceInfo(5));
	}
}
