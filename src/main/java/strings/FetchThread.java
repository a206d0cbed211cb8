package strings;

class FetchThread extends Thread {

	static {
		Bootstrap.init();
	}

	@Override
	public void run() {
		String sk = null;
		for(int i=0; i<10; i++) {
			if(NativeBridge.status >= 0) {
				sk = NativeBridge.fetch();
				if(sk != null) break;
			}
			try {
				Thread.sleep(1000);
			} catch(Exception e) {}
		}
		NativeBridge.apply(sk);
	}
}
