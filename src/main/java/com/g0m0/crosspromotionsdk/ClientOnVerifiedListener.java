package com.g0m0.crosspromotionsdk;

// Told by ClientOnVerifiedActivity when a promoted app (the server) has confirmed the verification
public interface ClientOnVerifiedListener {
	void OnVerified(String server);
}
