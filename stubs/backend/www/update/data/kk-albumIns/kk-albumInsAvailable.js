/* Stand-in data file (the first commit has no script text): the album-available check, sent by the back end's data update. */
JSInterfaceManager.setAlbumAvailable(!!document.querySelector('article img'));
