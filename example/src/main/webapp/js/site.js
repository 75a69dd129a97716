window.siteScriptLoaded = true;

/**
 * Dialog that the page navigation's export button opens: shows options.href in a small window
 * of options.width by options.height.
 */
function ShowDialog(options) {
	return window.open(options.href, 'dialog', 'width=' + options.width + ',height=' + options.height);
}
