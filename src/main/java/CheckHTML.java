/*
 * A command-line check that parses an applet page into parameter name/value pairs and prints them
 * page by page. The page is the first argument, or viewmaster.html by default. Each listed
 * parameter holds a comma-separated list, and the longest list sets the page count. Page k prints
 * the k-th item of every present list, or a warning when a list has run out.
 */
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

class CheckHTML {

	// Test parser function
	public static void main(String args[]) {

		// Read in file
		Hashtable tags = new Hashtable();
		try {

			String filename = "viewmaster.html";
			if (args.length > 0)
				filename = args[0];

			FileInputStream is = new FileInputStream(filename);

			AppletParams ap = new AppletParams(is);
			// Report the status returned by the parser
			boolean status = ap.tokenIt(tags, true);
			System.out.println("Status from tokenIt=" + status);

		}
		catch (Exception e) {
			System.out.println(e);
			System.exit(1);
		}
		// Parameters displayed for each page
		String[] params = { "labels","filenames","number_frames","portals","portal_x","portal_y",
												"portal_height","portal_width","URL_list" };

		int np = params.length;
    int maxpgs = 0;
    String param;
		StringTokenizer[] params_tokens = new StringTokenizer[np];
		System.out.println(" ");
		for (int i = 0; i < np; i++) {
			param = (String)tags.get(params[i]);
			if (param != null) {
				params_tokens[i] = new StringTokenizer(param, ",");
				int ntoks = params_tokens[i].countTokens();
    		// maxpgs ends as the longest list length; for example, labels with 3 items and
    		// filenames with 5 give 5 pages.
    		if (ntoks > maxpgs) maxpgs = ntoks;
				System.out.println("Total number of items for " + params[i] + " = " + ntoks);
			}
			else {
				// A missing parameter stays null and is skipped on every page.
				params_tokens[i] = null;
			}
		}
		for (int k=0; k< maxpgs; k++) {
			System.out.println(" ");
			System.out.println("******* Page " + (k+1));
			for (int i=0;i<np;i++) {
				if (params_tokens[i] != null) {
					String pageOutput;
					// Each tokenizer gives up one item per page, so with 5 pages a 3-item list
					// prints NO VALUE GIVEN on pages 4 and 5.
					if (params_tokens[i].countTokens() > 0) {
						pageOutput = params[i] + " = " + params_tokens[i].nextToken().trim();
					}
					else {
						pageOutput = params[i] + " = " + "NO VALUE GIVEN!!";
					}
					System.out.println(pageOutput);
				}
			}
		}			

	}

}
