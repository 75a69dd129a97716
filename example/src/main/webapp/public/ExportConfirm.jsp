<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Export</title></head>
<body>
<p>Export to Excel</p>
<input type="button" value="This page" onclick="window.opener.doPageExport(1);window.close();"/>
<input type="button" value="All rows" onclick="window.opener.doPageExport(2);window.close();"/>
</body>
</html>
