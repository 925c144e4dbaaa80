<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Advert</title></head>
<body><h1>Advert</h1>
<p>Stand-in advert page ({{p}}).</p>
</body></html>
