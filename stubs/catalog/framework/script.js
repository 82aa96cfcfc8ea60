console.log("game framework");
