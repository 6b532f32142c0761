/* Stand-in for the APP2 chip's CTS wire, for LD_PRELOAD: a pty has no modem lines, so its
   TIOCMGET fails; where it does, this ioctl() answers with CTS raised. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdarg.h>
#include <sys/ioctl.h>

int ioctl(int fd, unsigned long request, ...)
{
	static int (*real)(int, unsigned long, void *);
	va_list ap;
	void *arg;
	int r;

	va_start(ap, request);
	arg = va_arg(ap, void *);
	va_end(ap);
	if (!real) real = (int (*)(int, unsigned long, void *)) dlsym(RTLD_NEXT, "ioctl");
	r = real(fd, request, arg);
	if (r < 0 && request == TIOCMGET) {
		*(int *) arg = TIOCM_CTS;
		r = 0;
	}
	return r;
}
