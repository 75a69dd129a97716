window.siteScriptLoaded = true;
