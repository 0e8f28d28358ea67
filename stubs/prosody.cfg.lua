-- Stand-in for the app's chat server (Constants.XMPP_DOMAIN): Debian's prosody, configured for tests
-- and tries. stubs/prosody-start starts it; c2s on 127.0.0.1:5222, plain password login without TLS,
-- accounts made by the stand-in backend (server.ChatApi, through prosodyctl); data under /tmp.
data_path = "/tmp/prosody-note"
pidfile = "/tmp/prosody-note/prosody.pid"
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "ping", "offline" }
modules_disabled = { "s2s", "tls" }
certificates = "/tmp/prosody-note"
log = { info = "/tmp/prosody-note/prosody.log" }

VirtualHost "203.0.113.10"
