/*
 * Replacement for the native library s7com (the original can't be had): the natives that
 * de.dalmeren.hmidroid.com.s7.clsComS7 calls, speaking S7 over ISO-on-TCP (RFC 1006: COTP
 * connection with the rack/slot TSAP, S7 communication setup, read variable, write variable).
 *
 * conf is {port, MPI, rack, slot, protocol}. Addresses: M12.3, MB12, MW12, MD12, the same with
 * E/I (inputs) and A/Q (outputs), DB5.DBX12.3, DB5.DBB12, DB5.DBW12, DB5.DBD12.
 * readVal returns 4 bytes with the value's bytes first (a bit as 0 or 1 in byte 0), or 5 bytes on
 * any failure. writeVal returns 0 when written, -1 when the TCP connection fails, -2 when the PLC
 * refuses, -3 for an address it can't write.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <ctype.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>

typedef struct { int area, db, start, bit; char size; } s7addr;

/* Parses an address; returns its size char 'X', 'B', 'W', 'D' or '0' when it is not one. */
static char parse_addr(const char *s, s7addr *a)
{
	char buf[64];
	int n = 0, i;
	char *p, *end;
	for (i = 0; s[i] && n < 63; i++)
		if (!isspace((unsigned char)s[i]))
			buf[n++] = toupper((unsigned char)s[i]);
	buf[n] = 0;
	p = buf;
	a->db = 0;
	a->bit = 0;
	if (strncmp(p, "DB", 2) == 0 && isdigit((unsigned char)p[2])) {
		a->area = 0x84;
		a->db = strtol(p + 2, &end, 10);
		if (strncmp(end, ".DB", 3) != 0)
			return '0';
		p = end + 3;
	} else if (*p == 'E' || *p == 'I') {
		a->area = 0x81; p++;
	} else if (*p == 'A' || *p == 'Q') {
		a->area = 0x82; p++;
	} else if (*p == 'M') {
		a->area = 0x83; p++;
	} else
		return '0';
	if (*p == 'B' || *p == 'W' || *p == 'D' || (a->area == 0x84 && *p == 'X'))
		a->size = *p++;
	else if (a->area != 0x84)
		a->size = 'X';
	else
		return '0';
	if (!isdigit((unsigned char)*p))
		return '0';
	a->start = strtol(p, &end, 10);
	if (a->size == 'X') {
		if (*end != '.' || !isdigit((unsigned char)end[1]) || end[2] != 0)
			return '0';
		a->bit = end[1] - '0';
		if (a->bit > 7)
			return '0';
	} else if (*end != 0)
		return '0';
	if (a->start > 65535 || a->db > 65535)
		return '0';
	return a->size;
}

static int send_all(int fd, const unsigned char *b, int n)
{
	return send(fd, b, n, MSG_NOSIGNAL) == n ? 0 : -1;
}

/* Reads one TPKT frame into b; returns its length or -1. */
static int recv_tpkt(int fd, unsigned char *b, int max)
{
	int got = 0, len = 4, r;
	while (got < len) {
		r = recv(fd, b + got, len - got, 0);
		if (r <= 0)
			return -1;
		got += r;
		if (got == 4) {
			len = (b[2] << 8) | b[3];
			if (b[0] != 3 || len < 7 || len > max)
				return -1;
		}
	}
	return len;
}

/* Sends an S7 job (param, data) in a TPKT/COTP DT frame and receives the answer. */
static int s7_job(int fd, const unsigned char *par, int plen, const unsigned char *dat, int dlen,
	unsigned char *ans, int max)
{
	unsigned char f[512];
	int n = 7 + 10 + plen + dlen;
	f[0] = 3; f[1] = 0; f[2] = n >> 8; f[3] = n & 0xff;
	f[4] = 2; f[5] = 0xf0; f[6] = 0x80;
	f[7] = 0x32; f[8] = 1; f[9] = 0; f[10] = 0; f[11] = 0; f[12] = 1;
	f[13] = plen >> 8; f[14] = plen & 0xff; f[15] = dlen >> 8; f[16] = dlen & 0xff;
	memcpy(f + 17, par, plen);
	memcpy(f + 17 + plen, dat, dlen);
	if (send_all(fd, f, n) < 0)
		return -1;
	return recv_tpkt(fd, ans, max);
}

/* Connects and sets up the S7 connection; returns the socket, -1 for TCP, -2 when refused. */
static int s7_connect(JNIEnv *env, jstring jip, jintArray jconf)
{
	jint conf[5] = {102, 2, 0, 2, 122};
	const char *ip;
	char port[16];
	struct addrinfo hints, *res;
	struct timeval tv = {2, 0};
	int fd, n;
	unsigned char b[512];
	unsigned char cr[22] = {3, 0, 0, 22, 17, 0xe0, 0, 0, 0, 1, 0, 0xc1, 2, 1, 0, 0xc2, 2, 1, 0, 0xc0, 1, 0x0a};
	unsigned char setup[8] = {0xf0, 0, 0, 1, 0, 1, 0x01, 0xe0};

	n = (*env)->GetArrayLength(env, jconf);
	(*env)->GetIntArrayRegion(env, jconf, 0, n < 5 ? n : 5, conf);
	snprintf(port, sizeof port, "%d", conf[0]);
	ip = (*env)->GetStringUTFChars(env, jip, NULL);
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_STREAM;
	n = getaddrinfo(ip, port, &hints, &res);
	(*env)->ReleaseStringUTFChars(env, jip, ip);
	if (n != 0)
		return -1;
	fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
	setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
	if (fd < 0 || connect(fd, res->ai_addr, res->ai_addrlen) < 0) {
		freeaddrinfo(res);
		if (fd >= 0)
			close(fd);
		return -1;
	}
	freeaddrinfo(res);
	cr[18] = (unsigned char)(conf[2] * 32 + conf[3]);
	if (send_all(fd, cr, sizeof cr) < 0 || (n = recv_tpkt(fd, b, sizeof b)) < 0) {
		close(fd);
		return -1;
	}
	if (n < 6 || b[5] != 0xd0) {
		close(fd);
		return -2;
	}
	n = s7_job(fd, setup, sizeof setup, NULL, 0, b, sizeof b);
	if (n < 0) {
		close(fd);
		return -1;
	}
	if (n < 19 || b[8] != 3 || b[17] != 0 || b[18] != 0) {
		close(fd);
		return -2;
	}
	return fd;
}

static void item(unsigned char *p, const s7addr *a, int bits)
{
	int addr = a->start * 8 + a->bit;
	int count = a->size == 'X' ? 1 : a->size == 'B' ? 1 : a->size == 'W' ? 2 : 4;
	p[0] = 0x12; p[1] = 0x0a; p[2] = 0x10;
	p[3] = bits ? 1 : 2;
	p[4] = 0; p[5] = count;
	p[6] = a->db >> 8; p[7] = a->db & 0xff;
	p[8] = a->area;
	p[9] = (addr >> 16) & 0xff; p[10] = (addr >> 8) & 0xff; p[11] = addr & 0xff;
}

static jbyteArray result(JNIEnv *env, const unsigned char *v, int n)
{
	jbyteArray r = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, r, 0, n, (const jbyte *)v);
	return r;
}

JNIEXPORT jbyteArray JNICALL Java_de_dalmeren_hmidroid_com_s7_clsComS7_readVal(JNIEnv *env, jobject self,
	jstring jip, jintArray jconf, jstring jadr)
{
	unsigned char par[14] = {4, 1}, b[512], v[5] = {0, 0, 0, 0, 0};
	const char *adr = (*env)->GetStringUTFChars(env, jadr, NULL);
	s7addr a;
	char size = parse_addr(adr, &a);
	int fd, n, len;
	(*env)->ReleaseStringUTFChars(env, jadr, adr);
	if (size == '0' || (fd = s7_connect(env, jip, jconf)) < 0)
		return result(env, v, 5);
	item(par + 2, &a, size == 'X');
	n = s7_job(fd, par, sizeof par, NULL, 0, b, sizeof b);
	close(fd);
	/* header 12 bytes after TPKT/COTP, params 2, data: return code, transport size, length */
	if (n < 25 || b[8] != 3 || b[17] != 0 || b[18] != 0 || b[21] != 0xff)
		return result(env, v, 5);
	len = (b[23] << 8) | b[24];
	if (b[22] == 4)
		len /= 8;
	if (len < 1 || len > 4 || n < 25 + len)
		return result(env, v, 5);
	memcpy(v, b + 25, len);
	return result(env, v, 4);
}

JNIEXPORT jint JNICALL Java_de_dalmeren_hmidroid_com_s7_clsComS7_writeVal(JNIEnv *env, jobject self,
	jstring jip, jintArray jconf, jstring jadr, jbyteArray jval)
{
	unsigned char par[14] = {5, 1}, b[512], dat[8] = {0};
	const char *adr = (*env)->GetStringUTFChars(env, jadr, NULL);
	s7addr a;
	char size = parse_addr(adr, &a);
	int fd, n, count = size == 'W' ? 2 : size == 'D' ? 4 : 1;
	(*env)->ReleaseStringUTFChars(env, jadr, adr);
	if (size == '0' || (*env)->GetArrayLength(env, jval) < count)
		return -3;
	if ((fd = s7_connect(env, jip, jconf)) < 0)
		return fd;
	item(par + 2, &a, size == 'X');
	dat[1] = size == 'X' ? 3 : 4;
	dat[2] = 0;
	dat[3] = size == 'X' ? 1 : count * 8;
	(*env)->GetByteArrayRegion(env, jval, 0, count, (jbyte *)dat + 4);
	if (size == 'X')
		dat[4] = dat[4] ? 1 : 0;
	n = s7_job(fd, par, sizeof par, dat, 4 + count, b, sizeof b);
	close(fd);
	if (n < 0)
		return -1;
	if (n < 22 || b[8] != 3 || b[17] != 0 || b[18] != 0 || b[21] != 0xff)
		return -2;
	return 0;
}

JNIEXPORT jchar JNICALL Java_de_dalmeren_hmidroid_com_s7_clsComS7_CheckS7Val(JNIEnv *env, jobject self, jstring jadr)
{
	const char *adr = (*env)->GetStringUTFChars(env, jadr, NULL);
	s7addr a;
	char size = parse_addr(adr, &a);
	(*env)->ReleaseStringUTFChars(env, jadr, adr);
	return size;
}
