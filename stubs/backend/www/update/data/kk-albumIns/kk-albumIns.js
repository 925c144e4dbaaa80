/* Stand-in data file (the first commit has no script text): the album script, sent by the back end's data update. */
(function(){var w=window,list=w.kkAlbumImgs||(w.kkAlbumImgs=[]),seen=w.kkAlbumSeen||(w.kkAlbumSeen={});
function collect(){var imgs=document.images;for(var i=0;i<imgs.length;i++){var img=imgs[i],url=img.currentSrc||img.src;
if(!url||seen[url]||img.naturalWidth<150||img.naturalHeight<150)continue;seen[url]=1;
var head=img.closest&&img.closest('article'),pic,name;head=head&&head.querySelector('header');pic=head&&head.querySelector('img');name=head&&head.querySelector('a[href^="/"]');
list.push({url:url,width:img.naturalWidth,height:img.naturalHeight,profPic:pic?pic.src:'',username:name?name.textContent:''});}
JSInterfaceManager.showImageList(JSON.stringify({imgs:list}));}
if(list.length){w.scrollTo(0,document.body.scrollHeight);setTimeout(collect,1500);}else collect();})();
