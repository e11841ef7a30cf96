/*
 * Stand-in for the backup web service (ASMX) that ServerBackup downloads a project's configuration from:
 * WebServiceLogin.asmx/Login (email, password -> user id, or -1 account not activated, -2 wrong account or
 * password), WebServiceBackup.asmx/GetUserGroup (userid -> the user's backups), UserBackupList (userGroup -> the
 * backup's files) and UserBackupDetail (id -> one file, base64). HTTP on 127.0.0.1; the panel reaches it with
 * -Dobtetra.backup.server=http://127.0.0.1:PORT (its addresses in ServerBackup are fixed otherwise). It keeps
 * accounts, each with named backups of files, and every request it got (path and form).
 *
 *   java -cp target/classes standin.BackupService [port=8000] [email] [password] [backup name] [folder of its files]
 */
package standin;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackupService implements Closeable
{
	private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
	private static final String NS = " xmlns=\"http://tempuri.org/\"";

	private static final class Account
	{
		final int id;
		final String password;
		final boolean activated;
		final Map<String, Map<String, byte[]>> backups = new LinkedHashMap<>(); // name -> file name -> content

		Account(int id, String password, boolean activated)
		{
			this.id = id;
			this.password = password;
			this.activated = activated;
		}
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<>();
	/** Ids handed out in the lists: a backup's id is its index here, a file's likewise. */
	private final List<String> backupIds = new ArrayList<>();
	private final List<byte[]> fileIds = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();

	public static BackupService start(int port) throws IOException
	{
		return new BackupService(port);
	}

	private BackupService(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/WebService/", this::handle);
		server.start();
	}

	/** The address the panel is pointed at (-Dobtetra.backup.server). */
	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void addAccount(String email, String password, boolean activated)
	{
		accounts.put(email, new Account(accounts.size() + 1, password, activated));
	}

	/** Adds a backup named name to the account: its files, file name -> content. */
	public synchronized void addBackup(String email, String name, Map<String, byte[]> files)
	{
		accounts.get(email).backups.put(name, new LinkedHashMap<>(files));
	}

	/** The requests so far, as "Method?form" (e.g. "Login?email=a&password=b"). */
	public synchronized List<String> requests()
	{
		return new ArrayList<>(requests);
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String method = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String answer;
		synchronized (this)
		{
			requests.add(method + "?" + body);
			answer = answer(method, form);
		}
		byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
		try (OutputStream o = exchange.getResponseBody())
		{
			o.write(out);
		}
	}

	private String answer(String method, Map<String, String> form)
	{
		switch (method)
		{
		case "Login":
			Account a = accounts.get(form.get("email"));
			int id = a == null || !a.password.equals(form.get("password")) ? -2 : !a.activated ? -1 : a.id;
			return XML + "<int" + NS + ">" + id + "</int>";
		case "GetUserGroup":
			StringBuilder groups = new StringBuilder();
			for (String name : account(form.get("userid")).backups.keySet())
			{
				backupIds.add(name);
				groups.append(item(backupIds.size() - 1, "UserGroup", name));
			}
			return XML + "<ArrayOfUserBackup" + NS + ">" + groups + "</ArrayOfUserBackup>";
		case "UserBackupList":
			Map<String, byte[]> files = account(form.get("userid")).backups.get(form.get("usergroup"));
			if (files == null)
				return null;
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, byte[]> file : files.entrySet())
			{
				fileIds.add(file.getValue());
				list.append(item(fileIds.size() - 1, "Name", file.getKey()));
			}
			return XML + "<ArrayOfUserBackup" + NS + ">" + list + "</ArrayOfUserBackup>";
		case "UserBackupDetail":
			int file = Integer.parseInt(form.getOrDefault("id", "-1"));
			if (file < 0 || file >= fileIds.size())
				return null;
			return XML + "<base64Binary" + NS + ">" + Base64.getEncoder().encodeToString(fileIds.get(file)) + "</base64Binary>";
		default:
			return null;
		}
	}

	private Account account(String userId)
	{
		for (Account a : accounts.values())
			if (String.valueOf(a.id).equals(userId))
				return a;
		return new Account(0, "", false);
	}

	private static String item(int id, String nameTag, String name)
	{
		return "<UserBackup><Id>" + id + "</Id><" + nameTag + ">" + name + "</" + nameTag + "></UserBackup>";
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		String email = args.length > 1 ? args[1] : "panel@example.com";
		String password = args.length > 2 ? args[2] : "1234";
		String name = args.length > 3 ? args[3] : "Home";
		File folder = new File(args.length > 4 ? args[4] : "src/main/assets/DB");
		BackupService service = start(port);
		service.addAccount(email, password, true);
		Map<String, byte[]> files = new LinkedHashMap<>();
		File[] list = folder.listFiles(File::isFile);
		for (File f : list == null ? new File[0] : list)
			files.put(f.getName(), Files.readAllBytes(f.toPath()));
		service.addBackup(email, name, files);
		Runtime.getRuntime().addShutdownHook(new Thread(service::close));
		System.out.println("backup service on " + service.url() + " (" + email + ", backup \"" + name + "\" with " + files.size() + " files of " + folder + ")");
		Thread.currentThread().join();
	}
}
