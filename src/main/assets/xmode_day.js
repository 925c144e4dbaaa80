(function(){var s=document.getElementById('xmode_night');if(s){s.parentNode.removeChild(s);}})();
