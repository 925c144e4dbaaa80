<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Help</title></head>
<body><h1>Help</h1>
<p>Help for language {{lan}}: tap the address bar to search or type an address; long-press a link for more actions.</p>
</body></html>
